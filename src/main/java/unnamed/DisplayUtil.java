package unnamed;

import android.content.Context;

public class DisplayUtil {

    /** The display's density: 1 at mdpi, 2 at xhdpi, 3 at xxhdpi. */
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
