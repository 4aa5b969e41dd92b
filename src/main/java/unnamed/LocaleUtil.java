package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Locale, network and screen-size helpers. Sizes in pixels are rounded from dp with the display density.
 */
public class LocaleUtil {

    /**
     * A screen whose long side is shorter than this many dp counts as small (Android's "small" size class).
     */
    public static int minScreenSize = 470;

    /** Screen width divided by the 320 dp design width. */
    public static float getScaleFactor(Context context) {
        return getScreenWidth(context) / 320f;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The default locale's country code, "" when it has none. */
    public static String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        return country == null ? "" : country;
    }

    public static boolean isSimplifiedChinese() {
        return "zh".equals(Locale.getDefault().getLanguage()) && !isTraditionalChinese();
    }

    public static boolean isTraditionalChinese() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return "zh".equals(locale.getLanguage()) && ("Hant".equals(locale.getScript())
                || "TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int floatDpToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** The picture area's height in dp for a screen height in pixels: less the 48 dp top bar and 92 dp share bar. */
    public static int getImageHeight(Context context, int px) {
        return pxToDp(context, px) - 48 - 92;
    }

    /** The long side of the screen in dp, to compare with minScreenSize. */
    public static int getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return pxToDp(context, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    private static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
