// Stand-in for the maker's local-push scheduler: timestamps are only logged.
package com.brinedor.autowakeup;

import android.content.Context;
import android.util.Log;

public class PushUtility {
    public static void updateTimestampAfterAppUsed(Context context) {
        Log.d("PushUtility", "app used at " + System.currentTimeMillis());
    }

    public static void updateTimestampAfterNotified(Context context) {
        Log.d("PushUtility", "notified at " + System.currentTimeMillis());
    }
}
