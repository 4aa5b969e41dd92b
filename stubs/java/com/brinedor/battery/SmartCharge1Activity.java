// Stand-in for the maker's smart-charge lock screen: never shown, so it never takes the back key.
package com.brinedor.battery;

import android.app.Activity;

public class SmartCharge1Activity extends Activity {
    public static boolean handleBackKey(Activity activity) {
        return false;
    }
}
