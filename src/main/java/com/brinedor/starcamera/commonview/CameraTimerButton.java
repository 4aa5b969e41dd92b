package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The self-timer button: each click moves to the next delay and shows it. */
public class CameraTimerButton extends TextView {
    private EnumState.TimeState timeState = EnumState.TimeState.TIME_NONE;

    public CameraTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("off");
    }

    public EnumState.TimeState TimerClicked() {
        EnumState.TimeState[] states = EnumState.TimeState.values();
        timeState = states[(timeState.ordinal() + 1) % states.length];
        setText(timeState == EnumState.TimeState.TIME_NONE ? "off" : timeState.name().substring(5) + "s");
        return timeState;
    }
}
