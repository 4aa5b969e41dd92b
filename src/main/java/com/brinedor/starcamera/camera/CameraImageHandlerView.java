package com.brinedor.starcamera.camera;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The review overlay for a recorded clip. ActivityCameraNew declares one but never creates it,
 * since the video page is not offered.
 */
public class CameraImageHandlerView extends FrameLayout {
    private final VideoView videoView;

    public CameraImageHandlerView(Context context, String videoPath) {
        super(context);
        videoView = new VideoView(context);
        videoView.setVideoPath(videoPath);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startPlayVideo() {
        videoView.start();
    }

    /** Pauses the clip, keeping its position for startPlayVideo(). */
    public void savePhotoWhenPause() {
        videoView.pause();
    }
}
