/*
 * Routes incoming Parse push intents to one of three outcomes. If the stored push-enabled flag is
 * off, nothing happens. If the app is in the background, Parse's default handling posts the
 * notification. Otherwise the payload is wrapped by NotificationObject and handed to the
 * registered Cordova callback. When a posted notification is opened, the wrapped JSON is attached
 * to the intent before Parse's own open handling runs, so the foreground check in onPushReceive
 * and the open path in onPushOpen share the same payload format.
 */
package com.ixlazo.cordova.parse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;
import com.ixlazo.cordova.plugin.NotificationReceivedCallback;
import com.ixlazo.cordova.plugin.StateTrackableApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Parse push messages and forwards them to Cordova when the application is in the foreground.
 */
public class CordovaParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {

    private static final String TAG = CordovaParsePushBroadcastReceiver.class.getSimpleName();
    private static final String LAUNCH_NOTIFICATION = "launchNotification";
    /**
     * Intent extra holding the raw push JSON, read by both the receive and open paths.
     */
    private static final String PARSE_DATA = "com.parse.Data";

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        // A notification posted in the background may be opened after the app has come back to the
        // foreground, so it is opened in either state.
        try {
            JSONObject receivedNotification = new JSONObject(intent.getExtras().getString(PARSE_DATA));
            NotificationObject notification = new NotificationObject.Builder()
                    .withNotification(receivedNotification)
                    .withApplicationActive(false)
                    .withOpenedFromNotification(true)
                    .build();
            // The opened activity can read this string extra. If parsing failed, the extra is
            // simply not added.
            intent.putExtra(LAUNCH_NOTIFICATION, notification.getJSON().toString());

        } catch (JSONException e) {
            Log.e(TAG, "Unable to parse the received notification as JSON: " + e.getMessage());
        } finally {
            // Runs in finally so the default open behaviour happens even when the payload could
            // not be turned into JSON.
            super.onPushOpen(context, intent);
        }
    }

    /**
     * The application object must be a StateTrackableApplication, otherwise the cast throws
     * ClassCastException.
     */
    private boolean applicationIsInBackground(Context context) {
        StateTrackableApplication application =
                (StateTrackableApplication) context.getApplicationContext();
        return application.getStateTracker().isInBackground();
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences(
                ParseApplication.PARSE_PUSH_PREFERENCES_KEY,
                Context.MODE_PRIVATE
        );
        // Defaults to false, so every push is dropped until setPushEnabled has stored true.
        boolean isParsePushEnabled = prefs.getBoolean(ParseApplication.PARSE_PUSH_ENABLED_KEY, false);

        if (isParsePushEnabled) {
            if (applicationIsInBackground(context)) {
                super.onPushReceive(context, intent);
            } else {
                sendNotificationToCordova(intent);
            }
        }
    }

    private void sendNotificationToCordova(Intent intent) {
        if (intent != null) {
            // Starts empty so that a parse failure still delivers an empty object to the callback.
            JSONObject jsonPayload = new JSONObject();
            try {
                JSONObject receivedNotification = new JSONObject(intent.getExtras().getString(PARSE_DATA));
                NotificationObject notification = new NotificationObject.Builder()
                        .withNotification(receivedNotification)
                        .withApplicationActive(true)
                        .withOpenedFromNotification(false)
                        .build();
                jsonPayload = notification.getJSON();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Unable to parse the received notification as JSON: " + e.getMessage());
            }

            // Notify registered Push callbacks.
            NotificationReceivedCallback.getInstance().call(jsonPayload);
        }
    }
}
