package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The skin-softening button: each click moves to the next level and shows it as a ring filled
 * more for stronger levels. It starts at SOFT_1, the camera's starting level.
 */
public class CameraSoftButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EnumState.CamSoftState softState = EnumState.CamSoftState.SOFT_1;

    public CameraSoftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public EnumState.CamSoftState TimerClicked() {
        EnumState.CamSoftState[] states = EnumState.CamSoftState.values();
        softState = states[(softState.ordinal() + 1) % states.length];
        invalidate();
        return softState;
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
        int level = softState.ordinal();
        int pressedAlpha = isPressed() ? 128 : 255;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x3f, 0xa9, 0xf5));
        paint.setAlpha(level * 60 * pressedAlpha / 255);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - stroke, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(pressedAlpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - stroke, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius * 0.7f);
        String label = level == 0 ? "off" : String.valueOf(level);
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
