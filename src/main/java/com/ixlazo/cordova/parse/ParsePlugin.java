/*
 * Cordova plugin that answers each call by building a fresh chain of action performers, starting
 * with Parse initialization and event enabling. The installation-field and
 * notification-registration performers are appended only when Parse has already been initialized.
 * So until initialization succeeds, only the first two kinds of action can be handled by the
 * chain.
 */
package com.ixlazo.cordova.parse;

import com.ixlazo.cordova.parse.actions.GetInstallationFieldActionPerformer;
import com.ixlazo.cordova.parse.actions.InitializeActionPerformer;
import com.ixlazo.cordova.parse.actions.RegisterForNotificationTypesActionPerformer;
import com.ixlazo.cordova.parse.actions.SetInstallationFieldActionPerformer;
import com.ixlazo.cordova.parse.actions.UnsetInstallationFieldActionPerformer;
import com.ixlazo.cordova.plugin.ActionPerformer;
import com.ixlazo.cordova.plugin.ChainedActionPerformer;
import com.ixlazo.cordova.plugin.EnableEventsActionPerformer;
import com.ixlazo.cordova.plugin.IxlazoCordovaPlugin;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * Entry point for Parse push from Cordova: initializes Parse, enables event handling and,
 * once Parse is initialized, reads, sets and unsets installation fields and registers
 * for notification types.
 */
public class ParsePlugin extends IxlazoCordovaPlugin {

    /**
     * A new chain is built on each call, so the initialization check reflects the state at that
     * moment.
     */
    @Override
    protected ActionPerformer getActionPerformer(JSONArray args, CallbackContext callbackContext) {
        ChainedActionPerformer initializeActionPerformer =
                new InitializeActionPerformer(cordova, callbackContext, args);
        ChainedActionPerformer enableEventsActionPerformer = initializeActionPerformer
                .setSuccessor(new EnableEventsActionPerformer(cordova, callbackContext, args));

        // Read once before the chain is used. An initialize action in this same call does not add
        // the later performers; they appear from the next call onward.
        boolean isParseInitialized = ParseInitializationState.getInstance().isParseInitialized();
        if (isParseInitialized) {
            // Links the get, set, register and unset performers one after another behind
            // enable-events.
            enableEventsActionPerformer
                    .setSuccessor(new GetInstallationFieldActionPerformer(cordova, callbackContext, args))
                    .setSuccessor(new SetInstallationFieldActionPerformer(cordova, callbackContext, args))
                    .setSuccessor(new RegisterForNotificationTypesActionPerformer(cordova, callbackContext, args))
                    .setSuccessor(new UnsetInstallationFieldActionPerformer(cordova, callbackContext, args));
        }

        // Returns the head of the chain, so every call begins at the initialize performer.
        return initializeActionPerformer;
    }
}
