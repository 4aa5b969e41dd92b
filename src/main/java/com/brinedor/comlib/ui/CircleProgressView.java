/*
 * Adds nothing to CircleProgressBar except the XML constructor, so the ring can be declared in
 * layouts under this name.
 */
package com.brinedor.comlib.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.brinedor.starcamera.commonview.CircleProgressBar;

/** The download ring: the same progress ring as the camera's countdown. */
public class CircleProgressView extends CircleProgressBar {
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
