/*
 * Reads one field of the current Parse installation and returns it to the Cordova caller. perform
 * takes the field name from argument 0 and builds a callback around it. On the Cordova thread pool
 * it then asks the installation to fetch itself from the server, and the callback converts the
 * fetched value and resolves the call with success or an error.
 */
package com.ixlazo.cordova.parse.actions;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.ixlazo.cordova.plugin.ChainedActionPerformer;

import java.util.Collection;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInstallationFieldActionPerformer extends ChainedActionPerformer {
	
	public GetInstallationFieldActionPerformer(CordovaInterface cordova, CallbackContext callbackContext, JSONArray args) {
		super(cordova, callbackContext, args);
	}

	@Override
	protected boolean isResponsible(String action) {
		return "getInstallationField".equals(action);
	}

	@Override
	protected void perform() throws JSONException {
		final String fieldName = getActionArgumentOnIndex(0);
		// The callback is built before the thread starts, so a missing argument 0 throws
		// JSONException from perform and nothing is fetched.
		final GetCallback<ParseObject> onGet = createOnInstallationObjectFetchedCallback(fieldName);
		
		cordova.getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
				parseInstallation.fetchInBackground(onGet);
			}
		});
	}

	private GetCallback<ParseObject> createOnInstallationObjectFetchedCallback(final String fieldName) {
		return new GetCallback<ParseObject>() {

			@Override
			public void done(final ParseObject object, final ParseException e) {
				if (e == null) {
					returnFieldValueToCallback(object);
				} else {
					callbackContext.error(e.getMessage());
				}
			}

			private void returnFieldValueToCallback(final ParseObject object) {
				final Object fieldValue = object.get(fieldName);
				if (fieldValue != null) {
					// Collections become a JSON array and maps a JSON object; any other value is
					// sent as its toString text, so the number 5 arrives as "5".
					if (fieldValue instanceof Collection<?>) {
						callbackContext.success(new JSONArray((Collection<?>) fieldValue));
					} else if (fieldValue instanceof Map<?, ?>) {
						callbackContext.success(new JSONObject((Map<?, ?>) fieldValue));
					} else {
						callbackContext.success(fieldValue.toString());
					}					
				} else {
					callbackContext.success((String) null);
				}
			}
		};
	}
}
