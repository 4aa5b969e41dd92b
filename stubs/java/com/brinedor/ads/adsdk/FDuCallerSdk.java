// Stand-in for the caller-ID SDK: it only keeps its enabled flag in SharedPreferences.
package com.brinedor.ads.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.ad.ApplicationState;

public class FDuCallerSdk {
    private static final String KEY_ENABLED = "enabled";

    private static SharedPreferences prefs() {
        return ApplicationState.getmContext().getSharedPreferences("FDuCallerSdk", Context.MODE_PRIVATE);
    }

    public static boolean isEnableDuCaller() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public static void enableDuCaller() {
        prefs().edit().putBoolean(KEY_ENABLED, true).apply();
    }

    public static void disableDuCaller() {
        prefs().edit().putBoolean(KEY_ENABLED, false).apply();
    }
}
