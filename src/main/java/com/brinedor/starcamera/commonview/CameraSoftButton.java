package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The skin-softening button: each click moves to the next level and shows it. It starts at SOFT_1, the camera's starting level. */
public class CameraSoftButton extends TextView {
    private EnumState.CamSoftState softState = EnumState.CamSoftState.SOFT_1;

    public CameraSoftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("1");
    }

    public EnumState.CamSoftState SoftClicked() {
        EnumState.CamSoftState[] states = EnumState.CamSoftState.values();
        softState = states[(softState.ordinal() + 1) % states.length];
        setText(softState.ordinal() == 0 ? "off" : String.valueOf(softState.ordinal()));
        return softState;
    }
}
