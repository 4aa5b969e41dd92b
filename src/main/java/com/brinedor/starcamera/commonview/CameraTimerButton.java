package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The self-timer button: each click moves to the next delay and shows it in a ring. */
public class CameraTimerButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EnumState.TimeState timeState = EnumState.TimeState.TIME_NONE;

    public CameraTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public EnumState.TimeState TimerClicked() {
        EnumState.TimeState[] states = EnumState.TimeState.values();
        timeState = states[(timeState.ordinal() + 1) % states.length];
        invalidate();
        return timeState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = Math.max(2f, radius / 10f);
        boolean on = timeState != EnumState.TimeState.TIME_NONE;
        paint.setColor(on ? Color.rgb(0x3f, 0xa9, 0xf5) : Color.WHITE);
        paint.setAlpha(isPressed() ? 128 : 255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - stroke, paint);
        String label = on ? timeState.name().substring(5) + "s" : "off";
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius * 0.7f);
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
