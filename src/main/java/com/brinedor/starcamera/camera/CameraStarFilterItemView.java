/*
 * A FrameLayout with only a Context constructor, so it can be created in code but not inflated
 * from XML.
 */
package com.brinedor.starcamera.camera;

import android.content.Context;
import android.widget.FrameLayout;

/** One cell of the camera's live-filter strip; FilterListView only keeps references of this type. */
public class CameraStarFilterItemView extends FrameLayout {

    public CameraStarFilterItemView(Context context) {
        super(context);
    }
}
