// Stand-in for the maker's home-wall ad banner: it never loads; listeners only hear of the failure.
package com.brinedor.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import unnamed.HomeWallData;

public class HomeWallFactory {
    private static final String TAG = "HomeWallFactory";
    public static boolean IsHomawallLoaded = false;
    public static boolean needHomeAnimation = false;

    public interface HomeWallClickListener {
        void onHomeWallClicked(String url);
    }

    public interface fotoHomeWalladListener {
        void onHomeWallReceived(HomeWallData data);

        void onHomeWallLoadfailed();
    }

    public static void createHomeWallAdView(Activity activity, ViewGroup container, int type, HomeWallData data,
                                            HomeWallClickListener clickListener, fotoHomeWalladListener adListener, int style) {
        Log.d(TAG, "createHomeWallAdView: no ad");
        if (adListener != null) {
            adListener.onHomeWallLoadfailed();
        }
    }

    public static void createHomeWallAdView(Activity activity, ViewGroup container, int type, String key,
                                            HomeWallClickListener clickListener, fotoHomeWalladListener adListener) {
        Log.d(TAG, "createHomeWallAdView " + key + ": no ad");
        if (adListener != null) {
            adListener.onHomeWallLoadfailed();
        }
    }

    public static void scrollToPage(int page) {
        Log.d(TAG, "scrollToPage " + page);
    }

    public static void clearView() {
        Log.d(TAG, "clearView");
    }

    public static void clearNativeView() {
        Log.d(TAG, "clearNativeView");
    }

    public static void setHasLeft(boolean hasLeft) {
        Log.d(TAG, "setHasLeft " + hasLeft);
    }

    public static void startCirclePlay() {
        Log.d(TAG, "startCirclePlay");
    }

    public static void stopCirclePlay() {
        Log.d(TAG, "stopCirclePlay");
    }
}
