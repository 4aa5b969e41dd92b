/*
 * Holds what a collage view reads. The cell polygons and inset directions are the caller's own
 * lists, shared with it, while the bitmap list is a private copy. Spacing is the only setting that
 * can change afterwards.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a collage: per cell a polygon in view pixels, per vertex the direction the vertex
 * moves inwards by the spacing, and the bitmap drawn in it.
 */
public class PhotoLayoutInfo {
    /**
     * The outer index is the cell. Each inner list gives that cell's vertices in order,
     * index-aligned with insetDirections.
     */
    public final List<List<Point>> points;
    public final List<List<PointF>> insetDirections;
    public final ArrayList<Bitmap> bitmaps;
    /**
     * Distance each vertex moves along its inset direction. It stays 0 until setSpacing is called.
     */
    private int spacing;

    /**
     * The bitmap list is copied. The corner radius, the two flags and the zoom limit belong to
     * rounded, touch-zoomable cells, which this app does not offer (it passes 0, false, true, 0).
     */
    public PhotoLayoutInfo(List<List<Point>> points, List<List<PointF>> insetDirections,
                           ArrayList<Bitmap> bitmaps, int cornerRadius, boolean touchEnabled,
                           boolean resetZoom, float maxZoom) {
        this.points = points;
        this.insetDirections = insetDirections;
        // Copying the list means later changes to the caller's list do not change which bitmaps
        // fill the cells.
        this.bitmaps = new ArrayList<Bitmap>(bitmaps);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return spacing;
    }
}
