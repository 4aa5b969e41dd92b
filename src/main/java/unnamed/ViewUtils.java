package unnamed;

import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

/**
 * Face over ObservableScrollView's ScrollUtils.
 */
public class ViewUtils {

    /** Limits value to the range [min, max]. */
    public static float clamp(float value, float min, float max) {
        return ScrollUtils.getFloat(value, min, max);
    }

    /** Runs runnable once, after the view's next layout. */
    public static void runOnLayout(View view, Runnable runnable) {
        ScrollUtils.addOnGlobalLayoutListener(view, runnable);
    }
}
