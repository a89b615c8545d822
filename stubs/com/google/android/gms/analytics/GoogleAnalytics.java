// Stand-in for Google Analytics (play-services-analytics), an outside service not served here.
// Only the members the project calls; nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers. Each call returns a new instance, so no state outlives the Application.
 */
public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /**
     * A tracker for the given property id.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
