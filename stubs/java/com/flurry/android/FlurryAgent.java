// Stand-in for the Flurry analytics SDK: events are only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void init(Context context, String apiKey) {
        Log.d(TAG, "init");
    }

    /**
     * These three setters ignore their argument, while Flurry uses them for location reporting,
     * crash capture and the session timeout.
     */
    public static void setReportLocation(boolean report) {
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void setContinueSessionMillis(long millis) {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end");
    }

    public static void onPageView() {
        Log.d(TAG, "page view");
    }

    public static void logEvent(String event) {
        Log.d(TAG, event);
    }

    public static void logEvent(String event, boolean timed) {
        Log.d(TAG, event + (timed ? " (timed)" : ""));
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.d(TAG, event + " " + params);
    }

    public static void endTimedEvent(String event) {
        Log.d(TAG, "end " + event);
    }
}
