package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The app's filter work on Bitmap pixels. A LUT is the standard 512x512 lookup image: 8x8 tiles of
 * 64x64, the tile chosen by blue (tile = b64, at x = (tile % 8) * 64, y = (tile / 8) * 64), red the
 * x and green the y inside the tile; it is read with trilinear interpolation. Types 5 and 8 then
 * blend the overlay picture, stretched to the photo: 5 screen, 8 multiply. The strength mixes the
 * result with the input. Results are written into the input bitmap when it is mutable ARGB_8888,
 * otherwise into a copy.
 */
public class FilterEngine {
    private static final int LUT_SIZE = 512;
    private static final int LEVELS = 64;

    /**
     * The beauty processor for a photo; when applyNow is set the smoothing is applied to bitmap at
     * once. The stand-in renderer has no face slimming, so slim and slim2 are not used.
     */
    public static FilterProcessor createProcessor(Context context, Bitmap bitmap, boolean applyNow,
                                                  float soften, float slim, float slim2) {
        FilterProcessor processor = new FilterProcessor(soften);
        processor.prepare(context.getAssets(), bitmap);
        if (applyNow) {
            processor.smooth(bitmap);
        }
        return processor;
    }

    public static Bitmap render(Context context, Bitmap input, FilterImages images, float strength,
                                FilterProcessor processor) {
        return applyFilterImages(context, input, images, strength, processor);
    }

    /**
     * Smooths with the processor (when given), then applies the LUT and overlay at strength 0..1.
     * The original (isOrigin) or a filter without images leaves the colours as they are.
     */
    public static Bitmap applyFilterImages(Context context, Bitmap input, FilterImages images,
                                           float strength, FilterProcessor processor) {
        Bitmap out = processor != null ? processor.smooth(input) : input;
        if (out == null || images == null || images.isOrigin || strength <= 0f) {
            return out;
        }
        boolean overlay = (images.type == 5 || images.type == 8) && images.picBitmap != null;
        if (images.lutBitmap == null && !overlay) {
            return out;
        }
        int w = out.getWidth(), h = out.getHeight();
        int[] src = new int[w * h];
        out.getPixels(src, 0, w, 0, 0, w, h);
        int[] dst = src.clone();
        if (images.lutBitmap != null) {
            applyLut(dst, images.lutBitmap);
        }
        if (overlay) {
            blendOverlay(dst, images.picBitmap, w, h, images.type == 8);
        }
        if (strength < 1f) {
            for (int i = 0; i < dst.length; i++) {
                dst[i] = mixPixel(src[i], dst[i], strength);
            }
        }
        return write(out, dst);
    }

    /**
     * Blur softens the photo towards its edges (the centre stays sharp); vignette darkens the
     * corners. radius is the blur radius in pixels, 0 for one sixtieth of the shorter side.
     */
    public static Bitmap applyEdgeEffects(Context context, Bitmap input, int radius,
                                          boolean vignette, boolean blur) {
        if (input == null || (!vignette && !blur)) {
            return input;
        }
        int w = input.getWidth(), h = input.getHeight();
        int[] px = new int[w * h];
        input.getPixels(px, 0, w, 0, 0, w, h);
        int[] blurred = blur ? boxBlur(px, w, h, radius > 0 ? radius : Math.max(2, Math.min(w, h) / 60)) : null;
        float cx = w / 2f, cy = h / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                float dx = (x - cx) / cx, dy = (y - cy) / cy;
                float d = (float) Math.sqrt((dx * dx + dy * dy) / 2f);
                if (blur) {
                    px[i] = mixPixel(px[i], blurred[i], smoothstep(0.3f, 0.75f, d));
                }
                if (vignette) {
                    px[i] = mixPixel(px[i], px[i] & 0xff000000, 0.6f * smoothstep(0.45f, 1f, d));
                }
            }
        }
        return write(input, px);
    }

    static void applyLut(int[] px, Bitmap lutBitmap) {
        if (lutBitmap.getWidth() < LUT_SIZE || lutBitmap.getHeight() < LUT_SIZE) {
            return;
        }
        int[] lut = new int[LUT_SIZE * LUT_SIZE];
        lutBitmap.getPixels(lut, 0, LUT_SIZE, 0, 0, LUT_SIZE, LUT_SIZE);
        float scale = (LEVELS - 1) / 255f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float fr = ((c >> 16) & 255) * scale, fg = ((c >> 8) & 255) * scale, fb = (c & 255) * scale;
            int r0 = (int) fr, g0 = (int) fg, b0 = (int) fb;
            float dr = fr - r0, dg = fg - g0, db = fb - b0;
            float or = 0, og = 0, ob = 0;
            for (int k = 0; k < 8; k++) {
                float wt = ((k & 1) == 0 ? 1 - dr : dr) * ((k & 2) == 0 ? 1 - dg : dg) * ((k & 4) == 0 ? 1 - db : db);
                if (wt == 0f) {
                    continue;
                }
                int r = Math.min(r0 + (k & 1), LEVELS - 1);
                int g = Math.min(g0 + ((k >> 1) & 1), LEVELS - 1);
                int b = Math.min(b0 + ((k >> 2) & 1), LEVELS - 1);
                int v = lut[((b >> 3) * LEVELS + g) * LUT_SIZE + (b & 7) * LEVELS + r];
                or += wt * ((v >> 16) & 255);
                og += wt * ((v >> 8) & 255);
                ob += wt * (v & 255);
            }
            px[i] = (c & 0xff000000) | (Math.round(or) << 16) | (Math.round(og) << 8) | Math.round(ob);
        }
    }

    private static void blendOverlay(int[] px, Bitmap pic, int w, int h, boolean multiply) {
        Bitmap scaled = Bitmap.createScaledBitmap(pic, w, h, true);
        int[] ov = new int[w * h];
        scaled.getPixels(ov, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], o = ov[i], res = c & 0xff000000;
            for (int s = 0; s <= 16; s += 8) {
                int a = (c >> s) & 255, b = (o >> s) & 255;
                res |= (multiply ? a * b / 255 : 255 - (255 - a) * (255 - b) / 255) << s;
            }
            px[i] = res;
        }
    }

    /**
     * A box blur of radius r (edges clamped), rows then columns; alpha is kept per pixel.
     */
    public static int[] boxBlur(int[] px, int w, int h, int r) {
        int[] tmp = new int[px.length], out = new int[px.length];
        blurPass(px, tmp, w, h, r, 1, w);
        blurPass(tmp, out, h, w, r, w, 1);
        return out;
    }

    private static void blurPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep, sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int c = in[base + Math.min(Math.max(k, 0), len - 1) * step];
                sr += (c >> 16) & 255;
                sg += (c >> 8) & 255;
                sb += c & 255;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (in[base + i * step] & 0xff000000) | (sr / div << 16) | (sg / div << 8) | sb / div;
                int add = in[base + Math.min(i + r + 1, len - 1) * step], rem = in[base + Math.max(i - r, 0) * step];
                sr += ((add >> 16) & 255) - ((rem >> 16) & 255);
                sg += ((add >> 8) & 255) - ((rem >> 8) & 255);
                sb += (add & 255) - (rem & 255);
            }
        }
    }

    /**
     * a moved towards b by t (0..1) per colour channel; a's alpha is kept.
     */
    public static int mixPixel(int a, int b, float t) {
        int res = a & 0xff000000;
        for (int s = 0; s <= 16; s += 8) {
            int ca = (a >> s) & 255, cb = (b >> s) & 255;
            res |= Math.round(ca + (cb - ca) * t) << s;
        }
        return res;
    }

    static Bitmap write(Bitmap bitmap, int[] px) {
        Bitmap out = bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888
                ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        out.setPixels(px, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        return out;
    }

    private static float smoothstep(float e0, float e1, float x) {
        float t = Math.min(1f, Math.max(0f, (x - e0) / (e1 - e0)));
        return t * t * (3 - 2 * t);
    }
}
