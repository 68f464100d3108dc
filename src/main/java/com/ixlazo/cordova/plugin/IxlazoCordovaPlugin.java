/*
 * Cordova entry point: each execute asks the subclass for a performer built from this call's
 * arguments and callback, then returns whether the chain handled the action name.
 */
package com.ixlazo.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class IxlazoCordovaPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		ActionPerformer actionPerformer = getActionPerformer(args, callbackContext);
		return actionPerformer.executeAction(action);
	}

	protected abstract ActionPerformer getActionPerformer(JSONArray args, CallbackContext callbackContext);
}
