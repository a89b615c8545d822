// Stand-in for Google Analytics (play-services-analytics), an outside service not served here.
// Only the members the project calls; hits are kept in memory so a test can read them.
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Keeps the screen name set with setScreenName and remembers which one the last hit carried.
 */
public class Tracker {
    private final String trackingId;
    private String screenName;
    private String lastSentScreenName;
    private int hitCount;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Records a hit; like the real tracker, it carries the current screen name.
     */
    public void send(Map<String, String> params) {
        lastSentScreenName = screenName;
        hitCount++;
    }

    public String getTrackingId() {
        return trackingId;
    }

    /**
     * The screen name of the last hit sent, or null before any hit (for tests).
     */
    public String getLastSentScreenName() {
        return lastSentScreenName;
    }

    /**
     * Number of hits sent (for tests).
     */
    public int getHitCount() {
        return hitCount;
    }
}
