// Stand-in for the maker's native ad view: an empty View whose loads always fail.
package com.brinedor.fotovariant.nativeAds;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.brinedor.fotovariant.abstractor.IVariantFactory;

public class FotoNativeBaseWall extends View {
    private static final String TAG = "FotoNativeBaseWall";

    public interface AdLoadListener {
        void adLoaded(FotoNativeBaseWall wall);

        void adFailed();

        void adClicked();
    }

    public FotoNativeBaseWall(Context context) {
        super(context);
    }

    public static String getAdJsonString(String facebookId, String otherId, String admobId) {
        return "";
    }

    public static String getAdJsonString(String adId) {
        return "";
    }

    public void setFabricEvent(String event) {
    }

    public void setNativeStyle(IVariantFactory.NativeStyle style) {
    }

    public void loadAd(Context context, AdLoadListener listener, String adData, boolean preload) {
        Log.d(TAG, "loadAd: no ad");
        if (listener != null) {
            listener.adFailed();
        }
    }

    public void reloadView(Context context, int index) {
    }

    public void registerImpression(Object ad, View view) {
    }

    public void destroyAdWall() {
    }
}
