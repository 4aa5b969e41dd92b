// Stand-in for the maker's cross-promotion ad button: an empty View that stays GONE.
package com.brinedor.adbuttonlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TAdButton extends View {
    public interface TAdButtonLisener {
        void onAdButtonDisplay(int index, TAdItem item);
    }

    public TAdButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setAdButtonLisener(int index, TAdButtonLisener listener) {
    }
}
