// Stand-in for the maker's charge-lock-screen library: it never opens its lock screen.
package com.brinedor.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ChargeScreenHelpr {
    private static final String TAG = "ChargeScreenHelpr";
    private static final ChargeScreenHelpr INSTANCE = new ChargeScreenHelpr();

    public static ChargeScreenHelpr shareInstance() {
        return INSTANCE;
    }

    public ChargeScreenHelpr getChargeHelpr() {
        return this;
    }

    public void checkChargeLock(Context context) {
        Log.d(TAG, "checkChargeLock");
    }

    public void recordWhetherOpenChargeLock(Activity activity) {
        Log.d(TAG, "recordWhetherOpenChargeLock");
    }

    public void popChargeTipsActivity(Activity activity, int animRes) {
        Log.d(TAG, "popChargeTipsActivity");
    }
}
