/*
 * Header view that inflates its layout into itself, sizes the ad container and placeholder image
 * to a fixed ratio of screen width, and hides the placeholder on demand. Both constructors run
 * init, which adds the gift ad view only when ads are not removed. setMainWallVisible mirrors the
 * parent's visibility onto adContainerLayout. hideDefaultViewAnimation and its animation listener
 * share isAnimating, so a call made while the slide is running is ignored.
 */
package com.brinedor.paintlab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.RecommendFrameLayout;
import com.brinedor.coolart.R;

import unnamed.ErrorLogger;

public class RecommendHeadView extends RecommendFrameLayout {
    private LinearLayout moreview;
    private ImageView defaultBgView;
    private FrameLayout adcontainer;
    public FrameLayout adContainerLayout;
    /**
     * True from the slide's first frame until it ends.
     */
    private boolean isAnimating = false;
    public RecommendHeadView(Context context) {
        super(context);
        init();
    }

    public RecommendHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    @Override
    public void setMainWallVisible(boolean visible) {
    	super.setMainWallVisible(visible);
    	try {
			if (visible) {
				adContainerLayout.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE, so the container keeps its space in the layout.
				adContainerLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    public void hideDefaultViewAnimation(boolean anim) {
        try {
            // Does nothing if the placeholder is missing, already hidden, or mid-slide, so
            // repeated calls do not restart the animation.
            if (null != defaultBgView && defaultBgView.getVisibility() == VISIBLE && !isAnimating) {
                if (!anim) {
                    defaultBgView.setVisibility(INVISIBLE);
                } else {

                    // slide the placeholder up out of view
                    Animation mAnimation = new TranslateAnimation(0, 0, 0, -defaultBgView.getLayoutParams().height);
                    // The offset equals the placeholder's own height, so it finishes with its
                    // bottom edge at its old top; the 1500 ms slide decelerates toward the end.
                    mAnimation.setDuration(1500);
                    mAnimation.setInterpolator(new DecelerateInterpolator());
                    mAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isAnimating = false;
                            // A TranslateAnimation only moves the drawing, so the view is hidden
                            // here or it would reappear in place.
                            defaultBgView.setVisibility(INVISIBLE);
                        }

                    });
                    defaultBgView.startAnimation(mAnimation);

                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    private void init(){

    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view.
        inflater.inflate(R.layout.recommend_view_root_headview, this, true);

        adcontainer = (FrameLayout)findViewById(R.id.container);
        moreview = (LinearLayout)findViewById(R.id.moreview);

        int width = getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is width × 218 / 300 in float, then truncated; a 1080 px wide screen gives 784
        // px.
        lp.height = (int) (width * 218 / 300.0f);
        lp.gravity = Gravity.TOP;
        adcontainer.setLayoutParams(lp);

        adContainerLayout = (FrameLayout) findViewById(R.id.adViewContainer);
        // adContainerLayout is looked up either way, so setMainWallVisible still works when no ad
        // view is added.
        if(!ApplicationState.isAdRemoved()){
        	addGiftAdView();
        }

        defaultBgView = (ImageView) findViewById(R.id.default_bd_view);
        // Reuses the same params object as adcontainer, so the placeholder covers exactly the ad
        // area and its height drives the slide distance.
        defaultBgView.setLayoutParams(lp);

        initGestureDetector();
    }

    public LinearLayout getMoreview(){
        return moreview;
    }


}
