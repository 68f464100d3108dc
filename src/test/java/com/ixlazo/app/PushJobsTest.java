/*
 * Simulates pushes as broadcasts carrying a JSON payload in the "com.parse.Data" extra, then
 * checks what reaches JavaScript and the system. The enableEvents callback is registered without
 * awaiting, since it answers only when an event comes, and it collects every later event.
 * registerForNotificationTypes turns push on with "1" and off with "0". Whether a push becomes an
 * event or a system notification depends on whether MainActivity is started, which tests change
 * with pause().stop().
 */
package com.ixlazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import org.apache.cordova.PluginResult.Status;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Jobs 3, 7, 9, 10 and 11: pushes arrive as the broadcasts that Parse's push router sends.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Robolectric drops the activities that TaskStackBuilder starts for a user (Parse opens a
     * notification that way); this hands them to the recorded start that Context.startActivities has.
     */
    @Implements(TaskStackBuilder.class)
    public static class RecordedTaskStackBuilder {
        /**
         * Robolectric injects the shadowed builder here, so its intents can be read.
         */
        @RealObject
        private TaskStackBuilder builder;

        @Implementation
        protected int startActivities(Bundle options, UserHandle user) {
            // Starting through the application records the intents, so getNextStartedActivity can
            // return them.
            RuntimeEnvironment.getApplication().startActivities(builder.getIntents(), options);
            return 0;
        }
    }

    /**
     * The expected events show "alert" becoming the message and the other keys, here id, becoming
     * extras.
     */
    private static final String HI = "{\"alert\":\"Hi\",\"id\":5}";

    private final Application application = RuntimeEnvironment.getApplication();
    private final CordovaApp app = new CordovaApp();

    private void broadcast(String action, String data) {
        // setPackage limits the broadcast to this app's receivers; idle then runs them on the main
        // looper.
        application.sendBroadcast(new Intent(action).setPackage(application.getPackageName()).putExtra("com.parse.Data", data));
        CordovaApp.idle();
    }

    private void enableEventsAndPush(String notificationType) {
        app.initialize();
        app.exec("enableEvents", "[]");
        assertEquals(Status.OK.ordinal(), app.call("registerForNotificationTypes", "[\"" + notificationType + "\",\"false\"]").getStatus());
    }

    @Test
    public void enableEventsKeepsItsCallbackForEveryLaterEvent() {
        enableEventsAndPush("1");
        // Registering enableEvents gives no result by itself.
        assertTrue(app.results("enableEvents").isEmpty());

        broadcast("com.parse.push.intent.RECEIVE", HI);
        broadcast("com.parse.push.intent.RECEIVE", HI);

        // Two pushes give two results on the one callback, and the callback is still kept open.
        assertEquals(2, app.results("enableEvents").size());
        assertTrue(app.results("enableEvents").get(1).getKeepCallback());
    }

    @Test
    public void registerForNotificationTypesTurnsPushOffAndOn() {
        app.initialize();
        assertEquals(Status.OK.ordinal(), app.call("registerForNotificationTypes", "[\"0\",\"false\"]").getStatus());
        // The getBoolean default is the opposite of the expected value, so a missing key fails the
        // check.
        assertFalse(application.getSharedPreferences("PARSE_PUSH", Context.MODE_PRIVATE).getBoolean("ENABLED", true));
        assertEquals(Status.OK.ordinal(), app.call("registerForNotificationTypes", "[\"1\",\"false\"]").getStatus());
        assertTrue(application.getSharedPreferences("PARSE_PUSH", Context.MODE_PRIVATE).getBoolean("ENABLED", false));

        // A type that is not a number must answer ERROR.
        assertEquals(Status.ERROR.ordinal(), app.call("registerForNotificationTypes", "[\"all\",\"false\"]").getStatus());
    }

    @Test
    public void foregroundPushReachesTheEventsCallbackOnlyWithPushOn() {
        app.initialize();
        app.exec("enableEvents", "[]");
        broadcast("com.parse.push.intent.RECEIVE", HI);
        // Push is not yet turned on, so this push gives no event.
        assertTrue(app.results("enableEvents").isEmpty());

        app.call("registerForNotificationTypes", "[\"1\",\"false\"]");
        broadcast("com.parse.push.intent.RECEIVE", HI);
        // A payload with no alert still gives an event, with the message "{}", as asserted below.
        broadcast("com.parse.push.intent.RECEIVE", "{\"id\":6}");
        app.call("registerForNotificationTypes", "[\"0\",\"false\"]");
        // Sent after push was turned off again, so only the two earlier pushes give events.
        broadcast("com.parse.push.intent.RECEIVE", HI);

        // The activity is started, so active is true; the push was received, not opened.
        assertEquals("{\"data\":{\"notification\":{\"extras\":{\"id\":5},\"message\":\"Hi\"},"
                        + "\"applicationState\":{\"active\":true,\"openedFromNotification\":false}},\"type\":\"pushReceived\"}",
                app.await("enableEvents").getMessage());
        assertEquals("{}", app.await("enableEvents").getMessage());
        assertTrue(app.results("enableEvents").isEmpty());
    }

    @Test
    public void backgroundPushPostsASystemNotification() {
        enableEventsAndPush("1");
        // Stopping the only activity makes the app count as in the background.
        app.controller.pause().stop();

        broadcast("com.parse.push.intent.RECEIVE", HI);

        NotificationManager notifications = application.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A background push posts a system notification instead of an event.
        assertTrue(app.results("enableEvents").isEmpty());
    }

    @Test
    @Config(shadows = RecordedTaskStackBuilder.class)
    public void openedNotificationStartsMainActivityWhichReplaysItOnce() {
        enableEventsAndPush("1");
        broadcast("com.parse.push.intent.OPEN", HI);
        // getNextStartedActivity consumes this start, so the later check sees only the start
        // caused by the second open.
        assertTrue(shadowOf(application).getNextStartedActivity().hasExtra("launchNotification"));
        app.controller.pause().stop();

        broadcast("com.parse.push.intent.OPEN", HI);

        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The new activity is built from the intent Parse started, which carries the opened
        // notification.
        CordovaApp opened = new CordovaApp(started);
        opened.exec("enableEvents", "[]");
        opened.call("registerForNotificationTypes", "[\"1\",\"true\"]");
        // Called twice with "true", yet the notification must be replayed once: as inactive and
        // opened from the notification.
        opened.call("registerForNotificationTypes", "[\"1\",\"true\"]");
        assertEquals("{\"data\":{\"notification\":{\"extras\":{\"id\":5},\"message\":\"Hi\"},"
                        + "\"applicationState\":{\"active\":false,\"openedFromNotification\":true}},\"type\":\"pushReceived\"}",
                opened.await("enableEvents").getMessage());
        assertTrue(opened.results("enableEvents").isEmpty());
    }
}
