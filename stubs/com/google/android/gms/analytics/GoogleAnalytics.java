/*
 * Stand-in for Google Analytics, which can't be reached here: the hits that would be dispatched
 * are kept in this queue and logged under the tag GAv4; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private final List<Tracker> mTrackers = new ArrayList<Tracker>();
    private final List<Map<String, String>> mQueue = new ArrayList<Map<String, String>>();
    private int mDispatchPeriod;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        mDispatchPeriod = dispatchPeriodInSeconds;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(this, trackingId);
        mTrackers.add(tracker);
        return tracker;
    }

    /** Auto-tracking trackers send a screen view of the activity. */
    public void reportActivityStart(Activity activity) {
        for (Tracker tracker : mTrackers) {
            if (tracker.mAutoActivityTracking) {
                Map<String, String> hit = new LinkedHashMap<String, String>();
                hit.put("&t", "screenview");
                hit.put("&cd", activity.getClass().getCanonicalName());
                tracker.send(hit);
            }
        }
    }

    public void reportActivityStop(Activity activity) {
        Log.i("GAv4", mQueue.size() + " hits held, dispatched every " + mDispatchPeriod + " s; none sent");
    }

    synchronized void queue(Map<String, String> hit) {
        mQueue.add(hit);
        Log.i("GAv4", "queued hit " + hit);
    }
}
