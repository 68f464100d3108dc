/*
 * Covers a process where Parse starts uninitialized and is later initialized from stored
 * credentials, both within one forked process. The names fix the order, so a_ runs while Parse is
 * still uninitialized and b_ initializes it afterwards. Credentials are written straight into
 * shared preferences and the application's onCreate is run by hand to stand for a process start.
 */
package com.ixlazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlazo.cordova.parse.ParseApplication;
import com.ixlazo.cordova.parse.ParseInitializationState;

import org.apache.cordova.PluginResult.Status;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 8 and 2 in one new process (surefire forks one for each test class): before Parse is
 * initialized, then at a process start that finds stored credentials.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProcessStartTest {

    @Test
    public void a_installationAndUnknownActionsAreInvalidBeforeParseIsInitialized() {
        CordovaApp app = new CordovaApp();

        // Every installation and push action, not only unknown ones, must answer INVALID_ACTION
        // until Parse is initialized.
        assertEquals(Status.INVALID_ACTION.ordinal(), app.call("getInstallationField", "[\"deviceType\"]").getStatus());
        assertEquals(Status.INVALID_ACTION.ordinal(), app.call("setInstallationField", "[\"a\",\"b\"]").getStatus());
        assertEquals(Status.INVALID_ACTION.ordinal(), app.call("unsetInstallationField", "[\"a\"]").getStatus());
        assertEquals(Status.INVALID_ACTION.ordinal(), app.call("registerForNotificationTypes", "[\"1\",\"false\"]").getStatus());
        assertEquals(Status.INVALID_ACTION.ordinal(), app.call("unknown", "[]").getStatus());
    }

    @Test
    public void b_processStartWithStoredCredentialsInitializesParse() {
        ParseApplication application = (ParseApplication) RuntimeEnvironment.getApplication();
        // The preference file and keys are the ones onCreate reads the application id and client
        // key from.
        SharedPreferences credentials = application.getSharedPreferences("PARSE_CREDENTIALS", Context.MODE_PRIVATE);
        credentials.edit().putString("APP_NAME", CordovaApp.APP_ID).commit();
        application.onCreate();
        // With APP_NAME stored but no APP_KEY, onCreate must leave Parse uninitialized.
        assertFalse(ParseInitializationState.getInstance().isParseInitialized());

        credentials.edit().putString("APP_KEY", CordovaApp.CLIENT_KEY).commit();
        // Now both values are stored, so this onCreate initializes Parse.
        application.onCreate();

        CordovaApp app = new CordovaApp();
        // No initialize call is made, so a working getInstallationField shows that onCreate
        // initialized Parse; unknown actions stay INVALID_ACTION afterwards too.
        assertEquals("android", app.call("getInstallationField", "[\"deviceType\"]").getStrMessage());
        assertEquals(Status.INVALID_ACTION.ordinal(), app.call("unknown", "[]").getStatus());
    }
}
