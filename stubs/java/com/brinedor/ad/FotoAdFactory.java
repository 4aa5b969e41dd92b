// Stand-in for the maker's ad factory: no ad is ever loaded or shown.
package com.brinedor.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.brinedor.fotovariant.nativeAds.FotoNativeBaseWall;

import java.util.ArrayList;

public class FotoAdFactory {
    private static final String TAG = "FotoAdFactory";
    public static ArrayList<Object> albumNativeAdDatas = null;
    public static FotoNativeBaseWall filterLabAdView = null;
    public static FotoNativeBaseWall editBackDlgAdView = null;

    public static boolean displayInterstitial(Activity activity, boolean force) {
        Log.d(TAG, "displayInterstitial: no ad");
        return false;
    }

    public static void createSaveInterstial(Activity activity) {
        Log.d(TAG, "createSaveInterstial: no ad");
    }

    public static void createEditBackDlgAD(ViewGroup container, Activity activity) {
        Log.d(TAG, "createEditBackDlgAD: no ad");
    }
}
