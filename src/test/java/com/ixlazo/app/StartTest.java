package com.ixlazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void initializeSavesTheInstallationOnTheServer() throws Exception {
        CordovaApp app = new CordovaApp();

        PluginResult result = app.call("initialize", "[\"" + CordovaApp.APP_ID + "\",\"" + CordovaApp.CLIENT_KEY + "\"]");

        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertNotNull(CordovaApp.awaitServerInstallation());
    }
}
