package unnamed;

import android.content.Context;

/**
 * The main pages' name for LocaleUtil's locale and screen-size answers.
 */
public class DeviceUtil {

    public static boolean isSimplifiedChinese() {
        return LocaleUtil.isSimplifiedChinese();
    }

    public static boolean isTraditionalChinese() {
        return LocaleUtil.isTraditionalChinese();
    }

    public static int getScreenWidth(Context context) {
        return LocaleUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return LocaleUtil.getScreenHeight(context);
    }
}
