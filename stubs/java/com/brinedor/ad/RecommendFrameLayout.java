// Stand-in for the maker's cross-promotion frame: a plain FrameLayout with no gift ad or animation.
package com.brinedor.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RecommendFrameLayout extends FrameLayout {
    public RecommendFrameLayout(Context context) {
        super(context);
    }

    public RecommendFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainWallVisible(boolean visible) {
    }

    public void addGiftAdView() {
    }

    public void initGestureDetector() {
    }

    public void animationMonkey() {
    }

    public void viewStoped() {
    }
}
