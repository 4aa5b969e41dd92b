// Stand-in for the GPU beauty renderer (skin smoothing, face slimming): an edge-preserving box-blur
// smoothing blended by the soften amount, on the CPU; no face slimming.
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class FilterProcessor {
    private final float soften;
    private int radius = 2;

    public FilterProcessor(float soften) {
        this.soften = soften;
    }

    /**
     * Takes the photo about to be rendered: the smoothing radius follows its size.
     */
    public void prepare(AssetManager assets, Bitmap input) {
        if (input != null) {
            radius = Math.max(1, Math.min(input.getWidth(), input.getHeight()) / 150);
        }
    }

    /**
     * Smooths flat areas (small differences to the blurred photo) and keeps edges; written into
     * the bitmap when it is mutable ARGB_8888, otherwise into a copy, which is returned.
     */
    public Bitmap smooth(Bitmap bitmap) {
        if (bitmap == null || soften <= 0f) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] blurred = FilterEngine.boxBlur(px, w, h, radius);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], b = blurred[i], diff = 0;
            for (int s = 0; s <= 16; s += 8) {
                diff = Math.max(diff, Math.abs(((c >> s) & 255) - ((b >> s) & 255)));
            }
            px[i] = FilterEngine.mixPixel(c, b, Math.min(1f, soften) * Math.max(0f, 1f - diff / 48f));
        }
        return FilterEngine.write(bitmap, px);
    }
}
