package com.ixlazo.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Chain of responsibility: each performer handles one action name or passes it to its successor;
 * past the end of the chain the result is false.
 */
public abstract class ChainedActionPerformer implements ActionPerformer {
	// Next performer in the chain
	protected ActionPerformer successor;
	// Cordova interface
	protected final CordovaInterface cordova;
	// Callback context for Cordova
	protected final CallbackContext callbackContext;
	// Cordova arguments
	protected final JSONArray args;

	public ChainedActionPerformer(CordovaInterface cordova, CallbackContext callbackContext, JSONArray args) {
		this.cordova = cordova;
		this.callbackContext = callbackContext;
		this.args = args;
	}

	/**
	 * Sets the successor, which will be asked to execute the action if this
	 * performer is not responsible.
	 * 
	 * @param successor next performer in the chain
	 * @return the given successor, so that chains can be built fluently
	 */
	public ChainedActionPerformer setSuccessor(ChainedActionPerformer successor) {
		// Returns the successor, not this, so a.setSuccessor(b).setSuccessor(c) links a to b to c.
		this.successor = successor;

		return successor;
	}

	/**
	 * @inheritDoc
	 */
	public boolean executeAction(String action) throws JSONException {
		boolean executionStatus = false;

		if (isResponsible(action)) {
			perform();
			executionStatus = true;
		} else if (successor != null) {
			// An unknown action falls through to the last performer, whose null successor yields
			// false; Cordova reports that as an invalid action.
			executionStatus = successor.executeAction(action);
		}

		return executionStatus;
	}

	protected String getActionArgumentOnIndex(int index) throws JSONException {
		// Throws JSONException when the index is out of range or the entry is null; non-string
		// entries come back as text.
		return args.getString(index);
	}

	/**
	 * Used to determine if this performer is responsible for handling the
	 * action.
	 * 
	 * @param action
	 * @return true if this performer is responsible for handling the action.
	 */
	protected abstract boolean isResponsible(String action);

	/**
	 * Performs the action.
	 * 
	 * @throws JSONException
	 */
	protected abstract void perform() throws JSONException;
}
