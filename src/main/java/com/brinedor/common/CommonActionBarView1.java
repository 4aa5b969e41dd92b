/*
 * Inflates a fixed layout into itself and forwards taps on its back and accept views to one
 * optional listener; the caller sets the title.
 */
package com.brinedor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.coolart.R;

/**
 * Action bar with back, title and accept.
 */
public class CommonActionBarView1 extends FrameLayout {
    private TextView titleView;
    private OnAcceptListener listener;

    public interface OnAcceptListener {
        void onAcceptClicked();

        void onBackClicked();
    }

    public CommonActionBarView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the default bar colour only when no background came from XML attributes or a
        // style, so a layout can override it.
        if (getBackground() == null) setBackgroundResource(R.color.screens_bar_bg);
        // Attaching to this view makes the layout's views its children, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.screens_action_bar1, this, true);
        titleView = (TextView) findViewById(R.id.screens_bar_title);
        findViewById(R.id.screens_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setOnAcceptListener, or after it is given null, do nothing.
                if (listener != null) listener.onBackClicked();
            }
        });
        findViewById(R.id.screens_bar_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAcceptClicked();
            }
        });
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnAcceptListener(OnAcceptListener listener) {
        this.listener = listener;
    }

    public void setActionBarTitle(String title) {
        titleView.setText(title);
    }
}
