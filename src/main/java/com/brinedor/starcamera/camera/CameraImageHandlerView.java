/*
 * A FrameLayout with only a Context constructor, so it can be built in code but not inflated from
 * XML; both public methods return without doing anything.
 */
package com.brinedor.starcamera.camera;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The review overlay for a recorded clip. ActivityCameraNew declares one but never creates it,
 * since the video page is not offered.
 */
public class CameraImageHandlerView extends FrameLayout {

    public CameraImageHandlerView(Context context) {
        super(context);
    }

    public void startPlayVideo() {
    }

    public void savePhotoWhenPause() {
    }
}
