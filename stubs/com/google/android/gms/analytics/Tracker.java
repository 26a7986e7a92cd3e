/*
 * Stand-in for Google Analytics' tracker: a hit is the tracker's fields and the given parameters,
 * handed to the stand-in GoogleAnalytics queue.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mFields = new LinkedHashMap<String, String>();
    boolean mExceptionReporting;
    boolean mAdvertisingIdCollection;
    boolean mAutoActivityTracking;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mFields.put("&tid", trackingId);
    }

    /**
     * Only records the flag; the real tracker installs an uncaught-exception handler that reports
     * crashes, and this stub reports none.
     */
    public void enableExceptionReporting(boolean enable) {
        mExceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        mAdvertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        mAutoActivityTracking = enabled;
    }

    public void setScreenName(String screenName) {
        mFields.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>(mFields);
        hit.putAll(params);
        mAnalytics.queue(hit);
    }
}
