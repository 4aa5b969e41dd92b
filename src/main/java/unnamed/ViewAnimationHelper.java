package unnamed;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Face over nineoldandroids' ViewHelper for the view properties the header animation sets.
 */
public class ViewAnimationHelper {

    public static void setTranslationX(View view, float value) {
        ViewHelper.setTranslationX(view, value);
    }

    public static void setTranslationY(View view, float value) {
        ViewHelper.setTranslationY(view, value);
    }

    public static void setPivotX(View view, float value) {
        ViewHelper.setPivotX(view, value);
    }

    public static void setPivotY(View view, float value) {
        ViewHelper.setPivotY(view, value);
    }

    public static void setScaleX(View view, float value) {
        ViewHelper.setScaleX(view, value);
    }

    public static void setScaleY(View view, float value) {
        ViewHelper.setScaleY(view, value);
    }

    public static void setAlpha(View view, float value) {
        ViewHelper.setAlpha(view, value);
    }
}
