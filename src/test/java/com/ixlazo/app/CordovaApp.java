package com.ixlazo.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.parse.ParseInstallation;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Test helper: the app's MainActivity as Robolectric starts it, with a web view that records what
 * Cordova would send to JavaScript, and read access to the Parse server that run-tests.sh starts.
 */
public class CordovaApp {
    public static final String APP_ID = "test-app-id";
    public static final String CLIENT_KEY = "test-client-key";
    /**
     * Only this class sends the master key; tests reach the server through its methods.
     */
    private static final String MASTER_KEY = "test-master-key";

    /** MainActivity whose web view records each plugin result by callback id. */
    public static class RecordingActivity extends MainActivity {
        /**
         * Concurrent map and copy-on-write lists, because results can be recorded on plugin
         * threads while the test thread reads and removes them.
         */
        final Map<String, List<PluginResult>> results = new ConcurrentHashMap<>();

        void exec(String action, String rawArgs) {
            // Passing the action as the callback id lets results(action) and await(action) find
            // its answers.
            appView.getPluginManager().exec("ParsePlugin", action, action, rawArgs);
        }

        @Override
        protected CordovaWebView makeWebView() {
            return new CordovaWebViewImpl(makeWebViewEngine()) {
                @Override
                public void sendPluginResult(PluginResult result, String callbackId) {
                    // Records the result instead of sending it to JavaScript, in arrival order for
                    // each callback id.
                    results.computeIfAbsent(callbackId, id -> new CopyOnWriteArrayList<>()).add(result);
                }
            };
        }
    }

    public final ActivityController<RecordingActivity> controller;
    public final RecordingActivity activity;

    public CordovaApp(Intent intent) {
        // setup() runs create, start and resume, so the activity is in the foreground with its
        // plugins loaded.
        controller = Robolectric.buildActivity(RecordingActivity.class, intent).setup();
        activity = controller.get();
    }

    public CordovaApp() {
        // A null intent makes Robolectric use a default launch intent.
        this(null);
    }

    /** Calls the action as cordova.exec(ok, fail, "ParsePlugin", action, args) does; the callback id is the action. */
    public void exec(String action, String rawArgs) {
        activity.exec(action, rawArgs);
    }

    public List<PluginResult> results(String callbackId) {
        // Unknown ids give an empty immutable list; only recorded lists are ever removed from.
        return activity.results.getOrDefault(callbackId, List.of());
    }

    /** Runs the main looper until the callback has a result, and takes that result. */
    public PluginResult await(String callbackId) {
        // At most 200 rounds of idle at about 50 ms each, so roughly 10 seconds for work on other
        // threads to post its result.
        for (int i = 0; i < 200 && results(callbackId).isEmpty(); i++) {
            idle();
        }
        if (results(callbackId).isEmpty()) {
            fail("no result for " + callbackId);
        }
        // Removing the result lets a second await on the same id wait for the next one, as with a
        // kept callback.
        return results(callbackId).remove(0);
    }

    public PluginResult call(String action, String rawArgs) {
        exec(action, rawArgs);
        return await(action);
    }

    /** Job 1, as the app runs it at its first start. */
    public PluginResult initialize() {
        // The raw args are the JSON text of [appId, clientKey], as cordova.exec would send them.
        return call("initialize", "[\"" + APP_ID + "\",\"" + CLIENT_KEY + "\"]");
    }

    public static void idle() {
        // Runs the main-looper tasks posted so far; the sleep then gives background threads time
        // to post more.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends a request to the manifest's Parse server with the master key; returns the JSON answer. */
    private static JSONObject master(String method, String path, JSONObject body) throws Exception {
        // The server URL is read from the com.parse.SERVER_URL meta-data in the manifest.
        String server = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                "com.ixlazo.app", PackageManager.GET_META_DATA).metaData.getString("com.parse.SERVER_URL");
        Request request = new Request.Builder()
                .url(server + path)
                .header("X-Parse-Application-Id", APP_ID)
                .header("X-Parse-Master-Key", MASTER_KEY)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** The current installation as the server holds it, or null. */
    public static JSONObject serverInstallation() throws Exception {
        // Matches by the local installationId; the where clause is URL-encoded JSON such as
        // {"installationId":"..."}.
        String where = new JSONObject().put("installationId",
                ParseInstallation.getCurrentInstallation().getInstallationId()).toString();
        JSONArray found = master("GET", "classes/_Installation?where=" + URLEncoder.encode(where, "UTF-8"), null)
                .getJSONArray("results");
        // null until the server has saved the installation.
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    /** Polls the server, running the main looper, until its installation meets the condition. */
    public static JSONObject awaitServerInstallation(Predicate<JSONObject> condition) throws Exception {
        // Same budget as await: 200 polls, each with an idle round of about 50 ms plus the
        // request.
        for (int i = 0; i < 200; i++) {
            JSONObject installation = serverInstallation();
            if (installation != null && condition.test(installation)) {
                return installation;
            }
            idle();
        }
        throw new AssertionError("the server's installation never met the condition");
    }

    /** Changes fields of the installation on the server only, as another client would. */
    public static void updateServerInstallation(JSONObject fields) throws Exception {
        // Waits until the installation exists, since initialize saves it asynchronously.
        String objectId = awaitServerInstallation(installation -> true).getString("objectId");
        master("PUT", "classes/_Installation/" + objectId, fields);
    }
}
