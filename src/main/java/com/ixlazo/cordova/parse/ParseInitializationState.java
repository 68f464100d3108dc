/*
 * Process-wide singleton that holds the Parse credentials and a flag recording whether Parse has
 * been initialized. ParseApplication writes and reads both, and the plugin reads the flag to
 * decide which actions to offer.
 */
package com.ixlazo.cordova.parse;

import com.ixlazo.cordova.plugin.Logger;

/**
 * Holds the Parse credentials and initialization state shared across the application.
 */
public class ParseInitializationState {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ParseInitializationState instance = new ParseInitializationState();
    /**
     * Stays null until credentials are set from preferences or from setParseCredentials.
     */
    private ParseCredentials credentials;
    private boolean parseInitialized;

    private final String TAG = this.getClass().getSimpleName();

    private ParseInitializationState() {
        Logger.INSTANCE.log(TAG, "Initializing Parse state");
    }

    public static ParseInitializationState getInstance() {
        return instance;
    }

    public void setParseCredentials(ParseCredentials parseCredentials) {
        credentials = parseCredentials;
        Logger.INSTANCE.log(TAG, "set credentials to " + parseCredentials.toString());
    }

    public ParseCredentials getCredentials() {
        return credentials;
    }

    public boolean isParseInitialized() {
        return parseInitialized;
    }

    /**
     * One-way: nothing resets the flag to false within the process.
     */
    public void setParseInitialized() {
        parseInitialized = true;
    }
}
