// Stand-in for the maker's usage report service: reports are only logged.
package com.brinedor.ad;

import android.content.Context;
import android.util.Log;

public class FotoCustomReport {
    private static final String TAG = "FotoCustomReport";
    public static String xgToken;
    public static String googleToken;

    public static void StartReportDataInMainActivity(Context context) {
        Log.d(TAG, "report: xgToken=" + xgToken + " googleToken=" + googleToken);
    }

    public static void CheckIfNewUserAtVeryStart(Context context) {
        Log.d(TAG, "CheckIfNewUserAtVeryStart");
    }
}
