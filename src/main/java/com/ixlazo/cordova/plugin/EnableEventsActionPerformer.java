/*
 * Handles enableEvents by handing this call's callback context to the NotificationReceivedCallback
 * singleton, which uses it for later notification events; perform sends no result of its own.
 */
package com.ixlazo.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

public class EnableEventsActionPerformer extends ChainedActionPerformer {

	
	public EnableEventsActionPerformer(CordovaInterface cordova, CallbackContext callbackContext, JSONArray args) {
		super(cordova, callbackContext, args);
	}

	@Override
	protected boolean isResponsible(String action) {
		return "enableEvents".equals(action);
	}

	@Override
	protected void perform() {
		NotificationReceivedCallback.getInstance().setCallbackContext(callbackContext);
	}
}
