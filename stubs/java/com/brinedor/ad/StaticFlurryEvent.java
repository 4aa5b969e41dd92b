// Stand-in for the maker's Flurry/Fabric event helper: events are only logged.
package com.brinedor.ad;

import android.content.Context;
import android.util.Log;

public class StaticFlurryEvent {
    private static final String TAG = "StaticFlurryEvent";

    public static void logFabricEvent(String event) {
        Log.d(TAG, event);
    }

    public static void logFabricEvent(String event, String key, String value) {
        Log.d(TAG, event + " " + key + "=" + value);
    }

    public static void logGCMEventWithKV(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }

    public static void logGCMEventUnique(Context context, String key, String value) {
        Log.d(TAG, "unique " + key + "=" + value);
    }

    public static void logThrowable(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
