/*
 * Drives the tracker directly: null activities serve because it ignores them, and two starts with
 * one stop keep the app in the foreground until the count returns to zero.
 */
package com.ixlazo.cordova.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ApplicationStateTrackerTest {

    @Test
    public void backgroundUntilAnActivityStartsAndAgainOnceTheLastOneStops() {
        ApplicationStateTracker tracker = new ApplicationStateTracker();
        assertTrue(tracker.isInBackground());

        tracker.onActivityStarted(null);
        tracker.onActivityStarted(null);
        tracker.onActivityStopped(null);
        assertFalse(tracker.isInBackground());

        tracker.onActivityStopped(null);
        assertTrue(tracker.isInBackground());
    }
}
