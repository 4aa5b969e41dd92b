/*
 * Hosts one horizontal LinearLayout of cells that is rebuilt on every intialAdjustItems call. Each
 * cell is a FrameLayout wrapping a PTTemplateIcon sized to the template's proportions. A tap
 * recolours every icon's stroke through highlight and then passes the template to the listener.
 */
package com.brinedor.starcamera.camera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brinedor.coolart.R;
import com.brinedor.starcamera.pintu.PTTemplateIcon;

import java.util.ArrayList;

import unnamed.CurveConfig;

/** A horizontal strip of template icons; tapping one highlights it and reports it. */
public class CameraTemplateListView extends HorizontalScrollView {

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(CurveConfig templateConfig);
    }

    /**
     * The scroll view's only child; highlight assumes every child of it is a FrameLayout whose
     * first child is a PTTemplateIcon.
     */
    private final LinearLayout container;
    private OnTemplateSelectedListener listener;

    public CameraTemplateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    /** One cell per template; the first, the camera's starting template, is highlighted. */
    public void intialAdjustItems(ArrayList<CurveConfig> templates) {
        // Clears the cells from any earlier call, so calling again replaces them rather than
        // appending.
        container.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // At density 3, box is 132 and padding is 36, so each cell is 132 + 72 = 204 pixels wide.
        int box = (int) (44 * density), padding = (int) (12 * density);
        for (int i = 0; i < templates.size(); i++) {
            final CurveConfig template = templates.get(i);
            // Final copy of the loop index for use in the click listener.
            final int index = i;
            PTTemplateIcon icon = new PTTemplateIcon(getContext(), null);
            icon.setSelectedColor(getResources().getColor(R.color.primary_blue));
            icon.setTemplate(template);
            // A scale above 1 keeps the full width and shrinks the height: at 1.5 the icon is
            // 132x88, and at 0.75 it is 99x132.
            int width = template.scale > 1 ? box : (int) (box * template.scale);
            int height = template.scale > 1 ? (int) (box / template.scale) : box;
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(icon, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights before notifying, so the listener sees the new selection already
                    // drawn; with no listener the tap only highlights.
                    highlight(index);
                    if (listener != null) {
                        listener.onTemplateSelected(template);
                    }
                }
            });
            container.addView(cell, new LinearLayout.LayoutParams(box + 2 * padding, LayoutParams.MATCH_PARENT));
        }
        // With an empty list, highlight finds no children and does nothing.
        highlight(0);
    }

    private void highlight(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            PTTemplateIcon icon = (PTTemplateIcon) ((FrameLayout) container.getChildAt(i)).getChildAt(0);
            // The selected icon gets primary_blue and all others a mid grey; the stroke colour is
            // the only selection state the strip keeps.
            icon.setStrokeColor(i == index ? getResources().getColor(R.color.primary_blue) : Color.rgb(110, 110, 110));
        }
    }
}
