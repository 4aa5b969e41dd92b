// Stand-in for the Google Play billing helper: no prices, a purchase never completes, nothing is bought.
package com.brinedor.prisma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import unnamed.SharedPrefsHelper;

public class AppPayHelpr {
    private static final String TAG = "AppPayHelpr";
    public static final String productPriceKey = "productPriceKey";

    public AppPayHelpr(Context context) {
        Log.d(TAG, "billing unavailable");
    }

    public AppPayHelpr(Context context, String skuId) {
        Log.d(TAG, "billing unavailable for " + skuId);
    }

    public AppPayHelpr(Context context, ArrayList<String> skuIds) {
        Log.d(TAG, "billing unavailable for " + skuIds);
    }

    public static String getAllBuyProductId(Context context) {
        return context.getPackageName() + ".unlockall";
    }

    public static String getCachedPrice(Context context, String skuId) {
        return null;
    }

    public static void fetchPrice(Context context, String skuId) {
        Log.d(TAG, "fetchPrice " + skuId + ": billing unavailable");
    }

    public void purchase(Activity activity, String skuId) {
        Log.d(TAG, "purchase " + skuId + ": billing unavailable");
    }

    public boolean isPurchased(String skuId) {
        return SharedPrefsHelper.isPurchased(skuId);
    }

    public void refreshPurchases(boolean restore) {
        Log.d(TAG, "refreshPurchases: billing unavailable");
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void destroy() {
    }
}
