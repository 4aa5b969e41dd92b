// Stand-in for the maker's push test hooks: calls are only logged and never throw.
package com.brinedor.autowakeup;

import android.content.Context;
import android.util.Log;

public class TestService {
    public static void testParams(Context context) {
        Log.d("TestService", "testParams");
    }

    public static void testFcount(Context context) {
        Log.d("TestService", "testFcount");
    }
}
