// Stand-in for the maker's album interstitial ad screen: it shows no ad and closes at once.
package com.brinedor.ads.interstitialAd;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class FotoAlbumInterstitialActivity extends Activity {
    public static void setNextShowInfo(Object info) {
        Log.d("FotoAlbumInterstitial", "setNextShowInfo " + info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
