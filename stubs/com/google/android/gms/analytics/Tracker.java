// Stand-in for Google Analytics (play-services-analytics), an outside service not served here.
// Only the members the project calls; hits are kept in memory so a test can read them.
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Keeps the screen name set with setScreenName and remembers which one the last hit carried.
 */
public class Tracker {
    private String screenName;
    private String lastSentScreenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Records a hit; like the real tracker, it carries the current screen name.
     */
    public void send(Map<String, String> params) {
        lastSentScreenName = screenName;
    }

    /**
     * The screen name of the last hit sent, or null before any hit (for tests).
     */
    public String getLastSentScreenName() {
        return lastSentScreenName;
    }
}
