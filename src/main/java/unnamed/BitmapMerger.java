package unnamed;

import android.graphics.Bitmap;

public class BitmapMerger {

    /**
     * The "remove colour" variant of a style result: the stylised picture's brightness (its
     * strokes and texture) with the original photo's colour (YCbCr chroma), at the stylised size.
     * Null on failure.
     */
    public static Bitmap merge(Bitmap original, Bitmap stylised) {
        try {
            if (original == null || stylised == null) {
                return null;
            }
            int w = stylised.getWidth(), h = stylised.getHeight();
            Bitmap scaled = Bitmap.createScaledBitmap(original, w, h, true);
            int[] sp = new int[w * h], op = new int[w * h];
            stylised.getPixels(sp, 0, w, 0, 0, w, h);
            scaled.getPixels(op, 0, w, 0, 0, w, h);
            for (int i = 0; i < sp.length; i++) {
                int s = sp[i], o = op[i];
                float y = 0.299f * ((s >> 16) & 255) + 0.587f * ((s >> 8) & 255) + 0.114f * (s & 255);
                int or = (o >> 16) & 255, og = (o >> 8) & 255, ob = o & 255;
                float cb = -0.168736f * or - 0.331264f * og + 0.5f * ob;
                float cr = 0.5f * or - 0.418688f * og - 0.081312f * ob;
                sp[i] = (s & 0xff000000) | (clamp(y + 1.402f * cr) << 16)
                        | (clamp(y - 0.344136f * cb - 0.714136f * cr) << 8) | clamp(y + 1.772f * cb);
            }
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            out.setPixels(sp, 0, w, 0, 0, w, h);
            return out;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
