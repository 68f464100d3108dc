/*
 * Turns push notifications on or off and, when asked, delivers the notification that launched the
 * activity. Argument 0 is parsed as an int, where 0 disables push and any other number enables it;
 * argument 1 is parsed as a boolean and gates the launch-notification step. Unlike the
 * installation-field actions, this work runs directly on the calling thread.
 */
package com.ixlazo.cordova.parse.actions;

import com.ixlazo.cordova.parse.ParseApplication;
import com.ixlazo.cordova.plugin.ChainedActionPerformer;
import com.ixlazo.cordova.plugin.NotificationReceivedCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterForNotificationTypesActionPerformer extends ChainedActionPerformer {

    private static final String LAUNCH_NOTIFICATION = "launchNotification";

    public RegisterForNotificationTypesActionPerformer(CordovaInterface cordova, CallbackContext callbackContext, JSONArray args) {
        super(cordova, callbackContext, args);
    }

    @Override
    protected boolean isResponsible(String action) {
        return "registerForNotificationTypes".equals(action);
    }

    @Override
    protected void perform() throws JSONException {
        final int notificationType = Integer.parseInt(getActionArgumentOnIndex(0));
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
        // such as "1", means false.
        final boolean isExecuteLaunchNotificationEnabled = Boolean.parseBoolean(getActionArgumentOnIndex(1));

        ParseApplication application = (ParseApplication) cordova.getActivity().getApplication();

        if (notificationType == 0) {
            application.setPushEnabled(false);

            callbackContext.success();
        } else {
            application.setPushEnabled(true);
            
            if(isExecuteLaunchNotificationEnabled) {
            	// Try to get notification on launch and process it
	        	String lastReceivedNotification = cordova.getActivity().getIntent().getStringExtra(LAUNCH_NOTIFICATION);
	        	
	        	if(lastReceivedNotification != null) {
	        		// The extra is removed before dispatch, so a later call with the same intent
	        		// does not deliver the launch notification again.
	        		cordova.getActivity().getIntent().removeExtra(LAUNCH_NOTIFICATION);
		        	try {
		                NotificationReceivedCallback.getInstance().call(new JSONObject(lastReceivedNotification));
		            } catch (JSONException e) {
		                e.printStackTrace();
		                callbackContext.error(e.getMessage());
		                // Returns here so that success is not also sent after the error.
		                return;
		            }
	        	}
            }

            callbackContext.success();
        }
    }

}
