// Stand-in for the maker's heartbeat reporter: beats are only logged.
package com.brinedor.ad;

import android.content.Context;
import android.util.Log;

public class HeartBeatAsyncTask {
    public static void beat(Context context, boolean pushRegistered) {
        Log.d("HeartBeatAsyncTask", "beat " + pushRegistered);
    }
}
