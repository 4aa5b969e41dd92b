/*
 * Picks the list's selector drawable at touch-down to match the touched row: a lone row gets fully
 * rounded corners, the first row rounded top corners, the last row rounded bottom corners, and
 * middle rows the middle shape. The event is then handled by ListView as usual.
 */
package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.brinedor.coolart.R;

public class RoundCornerListView extends ListView {

    public RoundCornerListView(Context context) {
        super(context);
    }

    public RoundCornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                int position = pointToPosition((int) event.getX(), (int) event.getY());
                // Touches outside any row leave the current selector unchanged.
                if (position != INVALID_POSITION) {
                    if (position == 0) {
                        if (position == getAdapter().getCount() - 1)
                            setSelector(R.drawable.round_corner);
                        else
                            setSelector(R.drawable.round_corner_up);
                    } else if (position == getAdapter().getCount() - 1) {
                        setSelector(R.drawable.round_corner_down);
                    } else {
                        setSelector(R.drawable.round_corner_middle);
                    }

                }

                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
