// Stand-in for the maker's statistics and native-ad helper: events are only logged, ads never load.
package unnamed;

import android.content.Context;
import android.util.Log;

import com.brinedor.fotovariant.abstractor.IVariantFactory;
import com.brinedor.fotovariant.nativeAds.FotoNativeBaseWall;

public class StatHelper {
    private static final String TAG = "StatHelper";

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void logEvent(Context context, String event, String value) {
        Log.d(TAG, event + "=" + value);
    }

    public static void onPageResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPagePause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void loadNativeAd(Context context, String adId, IVariantFactory.NativeStyle style,
                                    FotoNativeBaseWall.AdLoadListener listener) {
        Log.d(TAG, "loadNativeAd " + adId + ": no ad");
        if (listener != null) {
            listener.adFailed();
        }
    }

    public static FotoNativeBaseWall createNativeAdWall(Context context) {
        return new FotoNativeBaseWall(context);
    }

    public static FotoNativeBaseWall createInlandAdWall(Context context) {
        return new FotoNativeBaseWall(context);
    }
}
