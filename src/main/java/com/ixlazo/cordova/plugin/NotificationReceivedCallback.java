package com.ixlazo.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * Holds the JavaScript callback that "enableEvents" registered and sends every event to it,
 * keeping the callback open for the next one. Events before registration are dropped.
 */
public class NotificationReceivedCallback {

    private static final NotificationReceivedCallback instance = new NotificationReceivedCallback();

    /**
     * volatile so a callback set on one thread is seen by call on another without locking.
     */
    private volatile CallbackContext callbackContext;

    private NotificationReceivedCallback() {
    }

    public static NotificationReceivedCallback getInstance() {
        return instance;
    }

    /**
     * A later registration replaces the earlier one; only the newest callback gets events.
     */
    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public void call(JSONObject event) {
        // Read once into a local so a concurrent setCallbackContext cannot change it between the
        // null check and the send.
        CallbackContext context = callbackContext;
        if (context != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, event);
            result.setKeepCallback(true);
            context.sendPluginResult(result);
        }
    }
}
