// Stand-in for the maker's app-state library: ads are never removed, this is the Google build.
package com.brinedor.ad;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ApplicationState {
    private static final String TAG = "ApplicationState";
    public static boolean _isGoogleApk = true;
    private static Context mContext;

    public static void init(Context context, boolean googleApk, String splashName, String mainName) {
        mContext = context;
        Log.d(TAG, "init " + splashName + " / " + mainName);
    }

    public static Context getmContext() {
        return mContext;
    }

    public static boolean isAdRemoved() {
        return false;
    }

    public static boolean needEditBack() {
        return true;
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void clearMainActivity() {
        Log.d(TAG, "clearMainActivity");
    }

    public static void clearExistTime() {
        Log.d(TAG, "clearExistTime");
    }

    public static void checkAppStateAfterOnStart(Context context) {
        Log.d(TAG, "onStart " + context);
    }

    public static void checkAppStateAfterOnStop(Context context) {
        Log.d(TAG, "onStop " + context);
    }
}
