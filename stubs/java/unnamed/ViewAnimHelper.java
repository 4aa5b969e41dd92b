// Replacement for a chained view-animation builder library: animate(view) starts a step, andAnimate(view)
// adds another; each step has its own delay, duration and interpolator, and start() starts them all.
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimHelper {

    private final List<Builder> mSteps = new ArrayList<Builder>();

    public static Builder animate(View view) {
        return new ViewAnimHelper().add(view);
    }

    private Builder add(View view) {
        Builder step = new Builder(this, view);
        mSteps.add(step);
        return step;
    }

    public static class Builder {
        private final ViewAnimHelper mOwner;
        private final View mView;
        private final List<Animator> mAnimators = new ArrayList<Animator>();
        private long mDelay;
        private long mDuration = 300;
        private Interpolator mInterpolator;
        private boolean mDp;

        private Builder(ViewAnimHelper owner, View view) {
            mOwner = owner;
            mView = view;
        }

        public Builder startDelay(long delay) {
            mDelay = delay;
            return this;
        }

        public Builder duration(long duration) {
            mDuration = duration;
            return this;
        }

        public Builder interpolator(Interpolator interpolator) {
            mInterpolator = interpolator;
            return this;
        }

        public Builder dp() {
            mDp = true;
            return this;
        }

        public Builder alpha(float... values) {
            return property(View.ALPHA, values);
        }

        public Builder scale(float... values) {
            property(View.SCALE_X, values);
            return property(View.SCALE_Y, values);
        }

        public Builder translationX(float... values) {
            return property(View.TRANSLATION_X, toPx(values));
        }

        public Builder translationY(float... values) {
            return property(View.TRANSLATION_Y, toPx(values));
        }

        public Builder andAnimate(View view) {
            return mOwner.add(view);
        }

        public void start() {
            for (Builder step : mOwner.mSteps) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(step.mAnimators);
                set.setStartDelay(step.mDelay);
                set.setDuration(step.mDuration);
                if (step.mInterpolator != null) {
                    set.setInterpolator(step.mInterpolator);
                }
                set.start();
            }
        }

        private Builder property(Property<View, Float> property, float[] values) {
            mAnimators.add(ObjectAnimator.ofFloat(mView, property, values));
            return this;
        }

        private float[] toPx(float[] values) {
            if (!mDp) {
                return values;
            }
            float density = mView.getResources().getDisplayMetrics().density;
            float[] px = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                px[i] = values[i] * density;
            }
            return px;
        }
    }
}
