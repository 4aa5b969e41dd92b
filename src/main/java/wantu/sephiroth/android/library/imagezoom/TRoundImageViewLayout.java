/*
 * Renders one picture per polygonal cell onto this layout's own canvas, rebuilding every path from
 * the current PhotoLayoutInfo on each draw, so a resize or a new info rescales everything.
 * configByInfo stores the info and schedules a redraw. onDraw then reads points, insetDirections,
 * bitmaps and spacing from it, and reuses one path and one matrix across all cells.
 */
package wantu.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import unnamed.PhotoLayoutInfo;

/**
 * Draws a collage: each bitmap fills the whole view (centre crop) and is clipped to its cell, so
 * a cell shows the part of the shot that was clear in the camera's mask. Cell points are view
 * pixels for the size the caller laid out (the cells' bounding box), scaled to the real size,
 * and each vertex moves inwards by the spacing along its direction (x right, y up).
 */
public class TRoundImageViewLayout extends FrameLayout {
    /**
     * Filtering smooths bitmaps drawn through the scaling matrix.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private final Matrix matrix = new Matrix();
    private PhotoLayoutInfo info;

    public TRoundImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this call nothing would be painted.
        setWillNotDraw(false);
    }

    public void configByInfo(PhotoLayoutInfo info) {
        this.info = info;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (info == null || info.points == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float refWidth = 0, refHeight = 0;
        for (List<Point> cell : info.points) {
            for (Point p : cell) {
                refWidth = Math.max(refWidth, p.x);
                refHeight = Math.max(refHeight, p.y);
            }
        }
        if (refWidth <= 0 || refHeight <= 0) {
            return;
        }
        // Example: cell points reaching at most 300 by 400 in a 600 by 800 view give sx = sy = 2.
        float sx = getWidth() / refWidth, sy = getHeight() / refHeight;
        int spacing = info.getSpacing();
        // Cells or bitmaps beyond the length of the shorter list are not drawn.
        int count = Math.min(info.points.size(), info.bitmaps.size());
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = info.bitmaps.get(i);
            List<Point> cell = info.points.get(i);
            if (bitmap == null || bitmap.isRecycled() || cell.size() < 3) {
                continue;
            }
            List<PointF> directions = info.insetDirections != null && i < info.insetDirections.size()
                    ? info.insetDirections.get(i) : null;
            path.reset();
            for (int j = 0; j < cell.size(); j++) {
                float x = cell.get(j).x * sx, y = cell.get(j).y * sy;
                if (directions != null && j < directions.size()) {
                    x += directions.get(j).x * spacing;
                    // Screen y grows downwards, so an upward direction component is subtracted:
                    // direction (1, 1) with spacing 4 moves a vertex 4 px right and 4 px up.
                    y -= directions.get(j).y * spacing;
                }
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            // Centre crop: a 1000 by 500 bitmap in a 600 by 800 view scales by max(0.6, 1.6) = 1.6
            // to 1600 by 800, then shifts left by 500 to centre it.
            float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                    (getHeight() - bitmap.getHeight() * scale) / 2f);
            // Save and restore keep each clip to its own cell; without them, later cells would be
            // clipped to the intersection of all earlier paths.
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.restore();
        }
    }
}
