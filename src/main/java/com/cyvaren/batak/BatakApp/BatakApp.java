package com.cyvaren.batak.BatakApp;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The Application: holds the analytics trackers, one per TrackerName, made on first use.
 */
public class BatakApp extends Application {
    /**
     * Analytics property id of the app's tracker.
     */
    private static final String PROPERTY_ID = "UA-00000000-1";
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    /**
     * The trackers the app uses; APP_TRACKER receives the games' screen views.
     */
    public enum TrackerName {
        APP_TRACKER
    }

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return trackers.get(trackerName);
    }
}
