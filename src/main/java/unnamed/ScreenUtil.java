/*
 * Converts the screen width from pixels to dp, rounded: 1080 px at density 3.0 gives 360 dp. dp2px
 * delegates to LocaleUtil.
 */
package unnamed;

import android.content.Context;

/**
 * The main screen's name for LocaleUtil's size conversions.
 */
public class ScreenUtil {

    public static int getScreenWidthDp(Context context) {
        return Math.round(LocaleUtil.getScreenWidth(context) / context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return LocaleUtil.dpToPx(context, dp);
    }
}
