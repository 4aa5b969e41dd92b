// Stand-in for the maker's recommendation row (never created: the list has no rows).
package com.brinedor.recommendapp.view;

import android.content.Context;
import android.widget.FrameLayout;

public class RecommendRootListItemView extends FrameLayout {
    public RecommendRootListItemView(Context context) {
        super(context);
    }

    public RecommendRootListItemView getRecyleView() {
        return this;
    }

    public void startImageLoaders() {
    }
}
