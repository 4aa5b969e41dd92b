/*
 * Builds one button per share type in code, inside a single horizontal row that this scroll view
 * holds as its only child. A click passes the type string and null to the callback set through
 * setCallback.
 */
package com.brinedor.savepagescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brinedor.coolart.R;

import unnamed.ShareActionCallback;

/**
 * Horizontal row of share buttons; each reports its share type to the callback.
 */
public class ShareScrolladView extends HorizontalScrollView {
    /**
     * Parallel to LABELS: entry i in each array describes the same button, so both arrays must
     * keep the same length and order.
     */
    private static final String[] TYPES = {"sync_instagram", "sync_facebook", "sync_twitter", "sync_tumblr",
            "sync_line", "sync_wechat", "sync_moment", "sync_sina", "sync_qq", "sync_qqzone", "sync_qqweibo", "sync_more"};
    private static final int[] LABELS = {R.string.screens_share_instagram, R.string.screens_share_facebook,
            R.string.screens_share_twitter, R.string.screens_share_tumblr, R.string.screens_share_line,
            R.string.screens_share_wechat, R.string.screens_share_moment, R.string.screens_share_sina,
            R.string.screens_share_qq, R.string.screens_share_qqzone, R.string.screens_share_qqweibo,
            R.string.screens_share_more};
    /**
     * Null until setCallback is called, and clicks before then are ignored.
     */
    private ShareActionCallback callback;

    public ShareScrolladView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < TYPES.length; i++) {
            // Captured for each button so that each listener reports its own type.
            final String type = TYPES[i];
            Button button = new Button(context);
            button.setText(LABELS[i]);
            button.setAllCaps(false);
            // The tag holds the same type string for any code that reads it from the view.
            button.setTag(type);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) callback.onShareAction(type, null);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // A HorizontalScrollView accepts only one direct child, hence the single row.
        addView(row);
    }

    public void setCallback(ShareActionCallback callback) {
        this.callback = callback;
    }
}
