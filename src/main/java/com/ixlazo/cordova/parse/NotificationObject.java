/*
 * Wraps a received push payload together with two application-state flags. The flags record
 * whether the app was active and whether it was opened from the notification. The Builder collects
 * the three values and build passes them to the private constructor. getJSON then reshapes them
 * into the message delivered to Cordova.
 */
package com.ixlazo.cordova.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationObject {

    private JSONObject receivedNotification;
    private boolean isActive = false;
    private boolean isOpenedFromNotification = false;

    private NotificationObject(JSONObject receivedNotification, boolean isActive,
                               boolean isOpenedFromNotification) {
        this.receivedNotification = receivedNotification;
        this.isActive = isActive;
        this.isOpenedFromNotification = isOpenedFromNotification;
    }

    /**
     * Flags left unset stay false, and getJSON needs withNotification to have been called with a
     * non-null object.
     */
    public static class Builder {
        private JSONObject receivedNotification;
        private boolean isActive;
        private boolean isOpenedFromNotification;

        public Builder withNotification(JSONObject receivedNotification) {
            this.receivedNotification = receivedNotification;
            return this;
        }

        public Builder withApplicationActive(boolean isActive) {
            this.isActive = isActive;
            return this;
        }

        public Builder withOpenedFromNotification(boolean isOpenedFromNotification) {
            this.isOpenedFromNotification = isOpenedFromNotification;
            return this;
        }

        public NotificationObject build() {
            return new NotificationObject(receivedNotification, isActive, isOpenedFromNotification);
        }
    }

    /**
     * For input {"alert":"Hi","k":1} with active true this gives
     * {"type":"pushReceived","data":{"notification":{"message":"Hi","extras":{"k":1}},"applicationState":{"active":true,"openedFromNotification":false}}}.
     * It throws JSONException if "alert" is absent.
     */
    public JSONObject getJSON() throws JSONException {
        JSONObject notificationObject = new JSONObject();

        JSONObject notification = new JSONObject();
        JSONObject data = new JSONObject();
        // Copies through a string round trip, so removing "alert" leaves the received object
        // unchanged.
        JSONObject extras = new JSONObject(receivedNotification.toString());
        extras.remove("alert");

        notification.put("extras", extras);
        notification.put("message", receivedNotification.getString("alert"));
        data.put("notification", notification);
        data.put("applicationState", getApplicationStateJson());
        notificationObject.put("data", data);
        notificationObject.put("type", "pushReceived");

        return notificationObject;
    }

    private JSONObject getApplicationStateJson() throws JSONException {
        JSONObject applicationState = new JSONObject();
        applicationState.put("active", isActive);
        applicationState.put("openedFromNotification", isOpenedFromNotification);
        return applicationState;
    }
}
