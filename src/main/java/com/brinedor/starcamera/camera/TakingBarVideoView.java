/*
 * Builds its time label and record button in code and keeps one isRecording flag, which decides
 * both the button icon and what a tap does. A tap asks the listener to start or stop, and the view
 * switches to recording only when onVideoStart returns true.
 */
package com.brinedor.starcamera.camera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import unnamed.TakingBarListener;

/**
 * The video page of the camera's bottom bar: a record/stop button and the clip time. The
 * adapter offers only the photo page, so it is not shown in this app.
 */
public class TakingBarVideoView extends FrameLayout {
    /**
     * Public so that the camera can write the elapsed time into it while recording.
     */
    public TextView mTvMovieTime;
    private final ImageButton recordButton;
    private TakingBarListener listener;
    private boolean isRecording = false;

    public TakingBarVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTvMovieTime = new TextView(context);
        mTvMovieTime.setTextColor(Color.BLACK);
        addView(mTvMovieTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        recordButton = new ImageButton(context);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickVideoRecord();
            }
        });
        addView(recordButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Needs recordButton already built, since setIsRecording sets its icon; the view starts in
        // the not-recording state.
        resetVideoState(false);
    }

    public void setListener(TakingBarListener listener) {
        this.listener = listener;
    }

    /** Puts the clock back to 00:00, shown only while recording, and the button to match. */
    public void resetVideoState(boolean recording) {
        mTvMovieTime.setText("00:00");
        mTvMovieTime.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
        setIsRecording(recording);
    }

    public void setIsRecording(boolean recording) {
        isRecording = recording;
        recordButton.setImageResource(recording ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Starts a clip, or stops the running one; the camera resets this view when it stops. */
    public void onClickVideoRecord() {
        // Without a listener a tap does nothing, even while recording.
        if (listener == null) {
            return;
        }
        if (isRecording) {
            // Stopping leaves isRecording true here; the flag clears only when resetVideoState or
            // setIsRecording is called.
            listener.onVideoStop();
        } else if (listener.onVideoStart()) {
            // Only reached when onVideoStart returned true; a false return leaves the view idle.
            resetVideoState(true);
        }
    }
}
