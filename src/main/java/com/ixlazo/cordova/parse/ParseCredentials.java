package com.ixlazo.cordova.parse;

/**
 * Application id and client key that Parse is initialized with.
 */
public class ParseCredentials {

    /**
     * Both fields are final and set once, so an instance can be shared between threads after it is
     * built.
     */
    private final String applicationId;
    private final String clientKey;

    /**
     * Takes both values as given, including null; nothing here checks them.
     */
    public ParseCredentials(String applicationId, String clientKey) {
        this.applicationId = applicationId;
        this.clientKey = clientKey;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getClientKey() {
        return clientKey;
    }

    /**
     * Names the application id only, so that log lines never hold the key.
     */
    @Override
    public String toString() {
        return "ParseCredentials[applicationId=" + applicationId + "]";
    }
}
