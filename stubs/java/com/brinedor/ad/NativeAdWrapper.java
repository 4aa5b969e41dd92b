// Stand-in for the maker's native-ad SDK wrapper: no ad SDK is started and no result is handled.
package com.brinedor.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class NativeAdWrapper {
    public static void initNativeSDK(Context context, ArrayList<Class> adActivities) {
        Log.d("NativeAdWrapper", "initNativeSDK for " + adActivities.size() + " screens");
    }

    public static boolean nativeAdHandleResult(int requestCode, int resultCode, Intent data, Activity activity) {
        return false;
    }
}
