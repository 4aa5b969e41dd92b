// Stand-in for the maker's ad load strategy: there is no load info to clear.
package com.brinedor.ad;

import android.content.Context;
import android.util.Log;

public class FotoAdStrategy {
    public static void clearLoadInfo(Context context) {
        Log.d("FotoAdStrategy", "clearLoadInfo");
    }
}
