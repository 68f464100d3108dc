/*
 * Handles the initialize action by passing an application id and client key, from arguments 0 and
 * 1, to the app's ParseApplication and starting Parse on the Cordova thread pool. The call
 * succeeds only if the Android Application object is a ParseApplication; otherwise the cast fails
 * and its message is returned as the error.
 */
package com.ixlazo.cordova.parse.actions;

import com.ixlazo.cordova.parse.ParseApplication;
import com.ixlazo.cordova.plugin.ChainedActionPerformer;
import com.ixlazo.cordova.plugin.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;

public class InitializeActionPerformer extends ChainedActionPerformer {

    private final String TAG = getClass().getSimpleName();

    private static final String INITIALIZE = "initialize";

    public InitializeActionPerformer(CordovaInterface cordova, CallbackContext callbackContext, JSONArray args) {
        super(cordova, callbackContext, args);
    }

    @Override
    protected boolean isResponsible(String action) {
        return INITIALIZE.equals(action);
    }

    @Override
    protected void perform() throws JSONException {
        // Both arguments are read on the calling thread, so a missing one throws before any
        // background work starts.
        final String applicationId = getActionArgumentOnIndex(0);
        final String clientKey = getActionArgumentOnIndex(1);

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                    // The cast is inside the try, so a mismatched Application class reaches the
                    // catch and reports an error instead of ending the pool task.
                    ParseApplication application = (ParseApplication) cordova.getActivity().getApplication();

                    application.setParseCredentials(applicationId, clientKey);
                    application.initializeParse();
                    callbackContext.success();
                } catch(ClassCastException e) {
                    e.printStackTrace();
                    Logger.INSTANCE.log(TAG, "ParseApplication needs to be named explicitly in AndroidManifest.xml");

                    callbackContext.error(e.getMessage());
                }
            }
        });
    }

}
