/*
 * Writes one field on the current Parse installation and saves it. perform reads the field name
 * and value text from arguments 0 and 1, then fetches the installation on the Cordova thread pool.
 * The fetch callback converts the text, puts it on the fetched object and starts a background
 * save, and a shared save callback sends the final success or error. A fetch failure, a put
 * rejected with IllegalArgumentException or unreadable JSON text ends the call with an error
 * before any save.
 */
package com.ixlazo.cordova.parse.actions;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.ixlazo.cordova.plugin.ChainedActionPerformer;
import com.ixlazo.cordova.plugin.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SetInstallationFieldActionPerformer extends ChainedActionPerformer {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Each performer has one save callback; it reads callbackContext and args only when the save
	 * finishes.
	 */
	private final SaveCallback onSave = createOnSaveCallback();
	
	public SetInstallationFieldActionPerformer(CordovaInterface cordova, CallbackContext callbackContext, JSONArray args) {
		super(cordova, callbackContext, args);
	}

	@Override
	protected boolean isResponsible(String action) {
		return "setInstallationField".equals(action);
	}

	@Override
	protected void perform() throws JSONException {
		final String name = getActionArgumentOnIndex(0);
		final String value = getActionArgumentOnIndex(1);		
		final GetCallback<ParseObject> onParseInstallationFetched = createOnParseInstallationFetched(name, value);
		fetchCurrentParseInstallationAndPerform(onParseInstallationFetched);
	}

	private void fetchCurrentParseInstallationAndPerform(final GetCallback<ParseObject> onInstallationObjectFetched) {
		cordova.getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
				parseInstallation.fetchInBackground(onInstallationObjectFetched);
			}
		});
	}

	private GetCallback<ParseObject> createOnParseInstallationFetched(final String fieldName, final String fieldValue) {
		return new GetCallback<ParseObject>() {

			@Override
			public void done(ParseObject object, ParseException e) {
				try {
					if (e == null) {
						setInstallationObjectFieldValue(object, fieldName, fieldValue);
					} else {
						callbackContext.error(e.getMessage());
					}
				} catch (IllegalArgumentException saveException) {
					callbackContext.error(saveException.getLocalizedMessage());
				}
			}

		};
	}

	private void setInstallationObjectFieldValue(ParseObject object, String fieldName, String fieldValue) {
		try {
			//Try to deserialize passed value
			Object deserializedFieldValue = new JSONTokener(fieldValue).nextValue();
			
			// Only arrays and objects are stored as JSON; for example "[1,2]" becomes a JSONArray,
			// while "42" or "true" is stored as the unchanged text, not as a number or boolean.
			if (deserializedFieldValue instanceof JSONArray) {
				object.put(fieldName, new JSONArray(fieldValue));
			} else if (deserializedFieldValue instanceof JSONObject) {
				object.put(fieldName, new JSONObject(fieldValue));
			} else {
				object.put(fieldName, fieldValue);
			}
		} catch (JSONException e) {
			// Reached for text nextValue() cannot read, such as an unclosed "{"; the field keeps
			// its old value, nothing is saved and the error is reported.
			Logger.INSTANCE.log(TAG, "Unsupported field value " + fieldValue);
			callbackContext.error(e.getMessage());
			return;
		}

		// Reached only after a successful put; the save result goes to onSave.
		object.saveInBackground(onSave);
	}

	private SaveCallback createOnSaveCallback() {
		return new SaveCallback() {

			@Override
			public void done(ParseException e) {
				if (e == null) {
					callbackContext.success();
				} else {
					// Drops the refused value, so that later saves of the installation do not send it again.
					ParseInstallation.getCurrentInstallation().revert(args.optString(0));
					callbackContext.error(e.getMessage());
				}
			}

		};
	}
}
