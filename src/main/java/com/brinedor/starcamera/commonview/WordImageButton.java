package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** An image button that shows its content description as a word over its image, shrunk to fit its width. */
public class WordImageButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(3, 0, 0, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() == null) {
            return;
        }
        String word = getContentDescription().toString();
        float density = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(12 * density);
        float room = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * density;
        float width = paint.measureText(word);
        if (width > room) {
            paint.setTextSize(12 * density * room / width);
        }
        float x = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawText(word, x, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
