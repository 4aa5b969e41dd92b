package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout button that dims itself while pressed. */
public class SAutoBgFrameLayout extends FrameLayout {

    public SAutoBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.5f : 1.0f);
    }
}
