/*
 * Walks the subtree depth-first from the given view, scaling each view before its children with
 * one shared factor. Values are read back from the views themselves, so a second call on the same
 * tree compounds the factor and adds to the rounding.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rescales a view tree laid out in dp to a design ratio given in pixels per dp: fixed sizes, margins,
 * paddings and text sizes are multiplied by ratio / density.
 */
public class ViewScaleUtil {

    /**
     * Example: ratio 3 on a density-2 screen gives factor 1.5, so a view 100 px wide becomes 150
     * px.
     */
    public static void scale(View view, float ratio) {
        scaleTree(view, ratio / view.getResources().getDisplayMetrics().density);
    }

    private static void scaleTree(View view, float factor) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes scale; MATCH_PARENT and WRAP_CONTENT are negative constants, and
            // zero stays zero.
            if (params.width > 0) params.width = Math.round(params.width * factor);
            if (params.height > 0) params.height = Math.round(params.height * factor);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(Math.round(margins.leftMargin * factor), Math.round(margins.topMargin * factor),
                        Math.round(margins.rightMargin * factor), Math.round(margins.bottomMargin * factor));
            }
            // Reassigning the params makes the view request a new layout with the changed values.
            view.setLayoutParams(params);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * factor), Math.round(view.getPaddingTop() * factor),
                Math.round(view.getPaddingRight() * factor), Math.round(view.getPaddingBottom() * factor));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize already returns pixels, so the new size is set in pixels; setting it in
            // sp would apply density a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * factor);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleTree(group.getChildAt(i), factor);
            }
        }
    }
}
