package com.ixlazo.cordova.parse;

/**
 * Application id and client key that Parse is initialized with.
 */
public class ParseCredentials {

    private final String appName;
    private final String appKey;

    public ParseCredentials(String appName, String appKey) {
        this.appName = appName;
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Names the application only, so that log lines never hold the key.
     */
    @Override
    public String toString() {
        return "ParseCredentials[appName=" + appName + "]";
    }
}
