package com.ixlazo.cordova.plugin;

import org.json.JSONException;

/**
 * One handler in a chain, selected by the Cordova action name.
 */
public interface ActionPerformer {

    /**
     * Executes action.
     * @param action name of action
     * @return true if action was handled
     * @throws JSONException
     */
    public boolean executeAction(String action) throws JSONException;
}
