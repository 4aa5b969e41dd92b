package com.brinedor.starcamera.pintu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CurveConfig;
import unnamed.CurveData;

import java.util.List;

/**
 * A template drawn as the outlines of its cells, stretched to the view; one cell can be filled
 * to show the shot that comes next.
 */
public class PTTemplateIcon extends View {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private CurveConfig template;
    private int selectedIndex = -1;

    public PTTemplateIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Math.max(1f, 1.5f * getResources().getDisplayMetrics().density));
        strokePaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.rgb(0x3f, 0xa9, 0xf5));
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        postInvalidate();
    }

    public void setSelectedColor(int color) {
        fillPaint.setColor(color);
        postInvalidate();
    }

    /** No cell is selected until nextOneSelected() is called. */
    public void setTemplate(CurveConfig template) {
        this.template = template;
        selectedIndex = -1;
        postInvalidate();
    }

    public void nextOneSelected() {
        if (template == null || template.curves == null || template.curves.isEmpty()) {
            return;
        }
        selectedIndex = (selectedIndex + 1) % template.curves.size();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (35 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (template == null || template.curves == null) {
            return;
        }
        float inset = strokePaint.getStrokeWidth() / 2f;
        float w = getWidth() - 2 * inset, h = getHeight() - 2 * inset;
        for (int i = 0; i < template.curves.size(); i++) {
            CurveData curve = template.curves.get(i);
            traceCell(path, curve.firstPoints, inset, inset, w, h);
            if (i == selectedIndex) {
                canvas.drawPath(path, fillPaint);
            }
            canvas.drawPath(path, strokePaint);
        }
    }

    /** Sets path to a cell's polygon, its points being fractions of the w x h box at (left, top). */
    public static void traceCell(Path path, List<PointF> points, float left, float top, float w, float h) {
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (i == 0) {
                path.moveTo(left + p.x * w, top + p.y * h);
            } else {
                path.lineTo(left + p.x * w, top + p.y * h);
            }
        }
        path.close();
    }
}
