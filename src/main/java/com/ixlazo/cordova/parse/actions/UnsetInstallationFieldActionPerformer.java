/*
 * Deletes one field, named by argument 0, from the current Parse installation and saves the
 * change, resolving the Cordova call with success or with the save's error message.
 */
package com.ixlazo.cordova.parse.actions;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;
import com.ixlazo.cordova.plugin.ChainedActionPerformer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;

public class UnsetInstallationFieldActionPerformer extends ChainedActionPerformer {
	
	public UnsetInstallationFieldActionPerformer(CordovaInterface cordova, CallbackContext callbackContext, JSONArray args) {
		super(cordova, callbackContext, args);
	}

	@Override
	protected boolean isResponsible(String action) {
		return "unsetInstallationField".equals(action);
	}

	@Override
	protected void perform() throws JSONException {
		final String key = getActionArgumentOnIndex(0);
		
		// Runs on the Cordova thread pool; perform() returns before the removal is saved, and the
		// save result is reported from there.
		cordova.getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
				// Removal changes only the local installation object; the following save sends it
				// to the server, and the field stays removed locally even if that save fails.
				parseInstallation.remove(key);
				parseInstallation.saveInBackground(new SaveCallback() {

					@Override
					public void done(ParseException e) {
						if (e == null) {
							callbackContext.success();
						} else {
							callbackContext.error(e.getMessage());
						}
					}
				});
			}
		});
	}

}
