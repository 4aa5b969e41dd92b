/*
 * Inflates a fixed layout into this vertical LinearLayout and looks up four of its views once, in
 * the constructor. Other code reaches them only through the getters; this class attaches no
 * listeners and puts nothing in the ad container itself.
 */
package com.brinedor.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinedor.coolart.R;

/**
 * Header of the share screen's list: ad container, home and lock-photo buttons, "more" divider.
 */
public class RecommendShareHeadView extends LinearLayout {
    private View homeButton;
    private View lockphotoButton;
    private View moredividerview;
    private FrameLayout adViewContainer;

    public RecommendShareHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attached to this view, so the findViewById calls below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.screens_share_head, this, true);
        homeButton = findViewById(R.id.screens_head_home);
        lockphotoButton = findViewById(R.id.screens_head_lock);
        moredividerview = findViewById(R.id.screens_head_more);
        adViewContainer = (FrameLayout) findViewById(R.id.screens_head_ad);
    }

    public View getHomeButton() {
        return homeButton;
    }

    public View getLockphotoButton() {
        return lockphotoButton;
    }

    public View getMoredividerview() {
        return moredividerview;
    }

    public FrameLayout getAdViewContainer() {
        return adViewContainer;
    }
}
