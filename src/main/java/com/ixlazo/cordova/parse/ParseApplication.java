/*
 * The application class loads the Parse application id and client key from private preferences at
 * startup. It places them in the shared ParseInitializationState and initializes the Parse client
 * once. setParseCredentials stores a new pair both in that shared state and in preferences.
 * initializeParse consults the same state, so Parse is only initialized once credentials exist.
 * setPushEnabled writes the flag that the push receiver checks on every incoming push.
 */
package com.ixlazo.cordova.parse;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.ixlazo.cordova.plugin.Logger;
import com.ixlazo.cordova.plugin.StateTrackableApplication;

/**
 * Custom Application class that configures the Parse client from stored credentials
 * and keeps the push enabled setting.
 */
public class ParseApplication extends StateTrackableApplication {

    /**
     * Preference file and key also read by the push receiver to decide whether pushes are handled.
     */
    public static final String PARSE_PUSH_PREFERENCES_KEY = "PARSE_PUSH";
    public static final String PARSE_PUSH_ENABLED_KEY = "ENABLED";
    private static final String PREFS_NAME = "PARSE_CREDENTIALS";
    private static final String APP_NAME = "APP_NAME";
    private static final String APP_KEY = "APP_KEY";
    /**
     * The tag is the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            final String applicationId = settings.getString(APP_NAME, null);
            final String clientKey = settings.getString(APP_KEY, null);
            // Both id and key must be stored; a partial pair is ignored and initialization is
            // skipped.
            if (clientKey != null && applicationId != null) {
                // A pair loaded here lets initializeParse below proceed without a prior call from
                // JavaScript.
                final ParseCredentials credentials = new ParseCredentials(applicationId, clientKey);
                ParseInitializationState.getInstance().setParseCredentials(credentials);
                Logger.INSTANCE.log(TAG, "found settings " + applicationId);
            }
        } else {
            Logger.INSTANCE.log(TAG, "no settings have been found");
        }

        // Called even when no credentials were found. In that case it only logs and skips
        // initialization.
        initializeParse();
    }


    /**
     * The pair reaches the shared state at once and is written to preferences asynchronously
     * through apply. This call does not initialize Parse itself, so initializeParse must follow
     * for the new credentials to take effect.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setParseCredentials(String applicationId, String clientKey) {
        final ParseCredentials credentials = new ParseCredentials(applicationId, clientKey);
        Logger.INSTANCE.log(TAG, "set values to " + credentials.toString());
        ParseInitializationState.getInstance().setParseCredentials(credentials);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(APP_NAME, applicationId);
        editor.putString(APP_KEY, clientKey);
        editor.apply();
    }

    /**
     * There are three cases: credentials present and not yet initialized, which initializes;
     * already initialized, which only logs; and no credentials, which only logs.
     */
    public void initializeParse() {
        final ParseInitializationState state = ParseInitializationState.getInstance();
        final ParseCredentials credentials = state.getCredentials();

        final boolean isInitialized = state.isParseInitialized();

        if (credentials != null && !isInitialized) {

            Logger.INSTANCE.log(TAG, "initializing with " + credentials.toString());
            Parse.initialize(this, credentials.getApplicationId(), credentials.getClientKey());
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            // Saves the device's installation record in the background, so a failure is not
            // reported here.
            installation.saveInBackground();

            // Marked only after initialize succeeds without throwing. Later calls in this process
            // then skip re-initializing even if the credentials have since changed.
            state.setParseInitialized();
        } else if (isInitialized) {
            Logger.INSTANCE.log(TAG, "already initialized");

        } else {
            Logger.INSTANCE.log(TAG, "credentials not set, skipping initialization");
        }
    }

    /**
     * The flag is read on each push by the receiver, so the change applies to the next push
     * without a restart.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setPushEnabled(boolean enabled) {
        SharedPreferences settings = getSharedPreferences(PARSE_PUSH_PREFERENCES_KEY, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PARSE_PUSH_ENABLED_KEY, enabled);
        editor.apply();
    }
}
