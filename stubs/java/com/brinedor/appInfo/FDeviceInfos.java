// Stand-in for the maker's device-info library: counts launches and answers ids from the package and Locale.
package com.brinedor.appInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Locale;

public class FDeviceInfos {
    private static final String PREFS = "FDeviceInfos";
    private static final String KEY_OPEN_TIMES = "openTimes";
    private static boolean devMode = false;

    public static void configure(boolean isDevMode) {
        devMode = isDevMode;
    }

    public static boolean isDevMode(Context context) {
        return devMode;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_OPEN_TIMES, prefs.getInt(KEY_OPEN_TIMES, 0) + 1).apply();
    }

    public static int getOpenTimes(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_OPEN_TIMES, 0);
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getPreferredLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void collectDeviceInfo(Context context) {
        Log.d("FDeviceInfos", "device " + getCountryCode() + "/" + getLanguageCode() + " opens " + getOpenTimes(context));
    }
}
