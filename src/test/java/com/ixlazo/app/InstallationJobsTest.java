/*
 * Drives the plugin's installation actions through Cordova's PluginManager and checks each answer
 * both as a PluginResult and as the Parse server stores the installation. Each test first calls
 * initialize, since these actions answer INVALID_ACTION until Parse is initialized. The get and
 * set helpers pair each call with its await, using the action name as the callback id, and assert
 * an OK status. Server state is read and changed only through CordovaApp's master-key requests.
 */
package com.ixlazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 1, 4, 5 and 6 through Cordova's PluginManager inside MainActivity, against the Parse server.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallationJobsTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts its own
     * RecordingActivity.
     */
    private final CordovaApp app = new CordovaApp();

    @Test
    public void initializeSavesTheInstallationOnTheServer() throws Exception {
        assertEquals(Status.OK.ordinal(), app.initialize().getStatus());
        // The save reaches the server asynchronously, so the test polls; a condition that is
        // always true only waits for the installation to exist.
        assertEquals("android", CordovaApp.awaitServerInstallation(installation -> true).getString("deviceType"));

        // Given only the application id, where two arguments are expected, initialize must answer
        // JSON_EXCEPTION.
        assertEquals(Status.JSON_EXCEPTION.ordinal(), app.call("initialize", "[\"" + CordovaApp.APP_ID + "\"]").getStatus());
    }

    @Test
    public void getInstallationFieldReturnsTheFetchedValueByItsType() throws Exception {
        app.initialize();
        // The fields change on the server alone, so the gets below can only see them if the plugin
        // fetches the installation.
        CordovaApp.updateServerInstallation(new JSONObject()
                .put("getList", new JSONArray("[\"a\",1]"))
                .put("getMap", new JSONObject("{\"level\":3}"))
                .put("getNumber", 7));

        assertEquals("[\"a\",1]", get("getList").getMessage());
        PluginResult map = get("getMap");
        assertEquals(PluginResult.MESSAGE_TYPE_JSON, map.getMessageType());
        assertEquals("{\"level\":3}", map.getMessage());
        // A number comes back as the string "7", not as a numeric message.
        assertEquals(PluginResult.MESSAGE_TYPE_STRING, get("getNumber").getMessageType());
        assertEquals("7", get("getNumber").getStrMessage());
        // A field the server lacks answers OK with a null message, not an error.
        assertEquals(PluginResult.MESSAGE_TYPE_NULL, get("getMissing").getMessageType());
    }

    /**
     * await removes the result it returns, so each get sees only its own answer.
     */
    private PluginResult get(String field) {
        PluginResult result = app.call("getInstallationField", "[\"" + field + "\"]");
        assertEquals(Status.OK.ordinal(), result.getStatus());
        return result;
    }

    @Test
    public void setInstallationFieldStoresTheValueByItsType() throws Exception {
        app.initialize();
        set("setList", "[\"a\",\"b\"]");
        set("setMap", "{\"level\":3}");
        set("setText", "42");

        // Read once, without polling, so each set must answer OK only after its value reached the
        // server.
        JSONObject installation = CordovaApp.serverInstallation();
        assertEquals("[\"a\",\"b\"]", installation.getJSONArray("setList").toString());
        assertEquals(3, installation.getJSONObject("setMap").getInt("level"));
        // The text "42" is stored as a string, not as a number.
        assertEquals("42", installation.get("setText"));

        // exec and await are used instead of set because set asserts OK; the last set shows the
        // action still works after two errors.
        app.exec("setInstallationField", "[\"setText\",\"{\"]");
        assertEquals(Status.ERROR.ordinal(), app.await("setInstallationField").getStatus());
        app.exec("setInstallationField", "[\"setText\",\"[1]\"]");
        assertEquals(Status.ERROR.ordinal(), app.await("setInstallationField").getStatus());
        set("setAfterError", "x");
    }

    private void set(String field, String value) throws Exception {
        // JSONArray escapes the value as one string argument, so JSON text such as [\"a\",\"b\"]
        // reaches the plugin as text.
        app.exec("setInstallationField", new JSONArray().put(field).put(value).toString());
        assertEquals(Status.OK.ordinal(), app.await("setInstallationField").getStatus());
    }

    @Test
    public void unsetInstallationFieldRemovesTheFieldOnTheServer() throws Exception {
        app.initialize();
        set("unsetMe", "x");

        assertEquals(Status.OK.ordinal(), app.call("unsetInstallationField", "[\"unsetMe\"]").getStatus());
        assertFalse(CordovaApp.serverInstallation().has("unsetMe"));
    }
}
