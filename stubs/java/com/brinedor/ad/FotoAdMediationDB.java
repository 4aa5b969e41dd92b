// Stand-in for the maker's ad mediation settings: no ad ids are configured.
package com.brinedor.ad;

import android.content.Context;
import android.util.Log;

public class FotoAdMediationDB {
    private static final String TAG = "FotoAdMediationDB";
    public static boolean userNewInterAd = false;

    public static void UpdateMediaionDB(Context context) {
        Log.d(TAG, "UpdateMediaionDB");
    }

    public static void setUserRecord(Context context, int openedTimes) {
        Log.d(TAG, "setUserRecord " + openedTimes);
    }

    public static String getFlurryID(Context context) {
        return "";
    }

    public static long getSrcSpaceTime_s(Context context) {
        return 30;
    }

    public static String getGDTPrismaADID(Context context) {
        return "";
    }

    public static String getYTMaterialDownloadAd(Context context) {
        return "";
    }

    public static String getFBADMaterialDownloadId(Context context) {
        return "";
    }

    public static String getAdmobADMaterialDownloadId(Context context) {
        return "";
    }
}
