/*
 * An Application that creates an ApplicationStateTracker in onCreate and registers it for activity
 * lifecycle callbacks; getStateTracker returns null until onCreate has run.
 */
package com.ixlazo.cordova.plugin;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

public class StateTrackableApplication extends Application {

    private ApplicationStateTracker stateTracker;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate() {
        super.onCreate();

        stateTracker = new ApplicationStateTracker();

        registerActivityLifecycleCallbacks(stateTracker);
    }

    public ApplicationStateTracker getStateTracker() {
        return stateTracker;
    }
}
