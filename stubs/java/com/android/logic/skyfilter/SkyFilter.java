// Stand-in for the native sky-replacement library: LoadModel reads the detection thresholds from the XML
// model asset; Run finds the photo's sky (bright bluish or white pixels connected to the top edge, in the
// upper part) and blends the sky picture over it with a soft edge, in plain Java.
package com.android.logic.skyfilter;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class SkyFilter {

    private static final List<String> PARAMS = Arrays.asList("minBrightness", "minBlueExcess", "whiteBrightness",
            "maxWhiteSpread", "maxSkyHeight", "feather");
    private static float[] model;
    private static int[] queue;

    public static boolean LoadModel(AssetManager assets, String path) {
        InputStream in = null;
        try {
            in = assets.open(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            float[] values = new float[PARAMS.size()];
            int found = 0;
            boolean root = false;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("skymodel".equals(parser.getName())) {
                    root = true;
                } else if ("param".equals(parser.getName())) {
                    int k = PARAMS.indexOf(parser.getAttributeValue(null, "name"));
                    if (k >= 0) {
                        values[k] = Float.parseFloat(parser.getAttributeValue(null, "value"));
                        found |= 1 << k;
                    }
                }
            }
            if (!root || found != (1 << PARAMS.size()) - 1) {
                return false;
            }
            model = values;
            return true;
        } catch (Exception e) {
            Log.e("SkyFilter", "model " + path + " not loaded", e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Writes src with its sky replaced by sky into out (same size as src); first drops the work buffer of earlier runs. */
    public static boolean Run(Bitmap out, Bitmap src, Bitmap sky, boolean first) {
        if (model == null || out == null || src == null || sky == null || !out.isMutable()) {
            return false;
        }
        int w = src.getWidth(), h = src.getHeight(), n = w * h;
        if (out.getWidth() != w || out.getHeight() != h) {
            return false;
        }
        if (first || queue == null || queue.length < n) {
            queue = new int[n];
        }
        int[] px = new int[n];
        src.getPixels(px, 0, w, 0, 0, w, h);

        int limit = (int) (h * model[4]);
        byte[] mask = new byte[n];
        for (int i = 0; i < limit * w; i++) {
            if (isSky(px[i])) {
                mask[i] = 1;
            }
        }
        int head = 0, tail = 0, skyBottom = 0;
        for (int x = 0; x < w; x++) {
            if (mask[x] == 1) {
                mask[x] = 2;
                queue[tail++] = x;
            }
        }
        while (head < tail) {
            int p = queue[head++];
            int x = p % w, y = p / w;
            skyBottom = Math.max(skyBottom, y + 1);
            if (x > 0 && mask[p - 1] == 1) { mask[p - 1] = 2; queue[tail++] = p - 1; }
            if (x < w - 1 && mask[p + 1] == 1) { mask[p + 1] = 2; queue[tail++] = p + 1; }
            if (y > 0 && mask[p - w] == 1) { mask[p - w] = 2; queue[tail++] = p - w; }
            if (y < h - 1 && mask[p + w] == 1) { mask[p + w] = 2; queue[tail++] = p + w; }
        }
        if (tail > 0) {
            int[] alpha = new int[n];
            for (int i = 0; i < n; i++) {
                alpha[i] = mask[i] == 2 ? 255 : 0;
            }
            int radius = Math.max(1, (int) (Math.min(w, h) * model[5] / 1000));
            int[] tmp = new int[n];
            for (int y = 0; y < h; y++) {
                average(alpha, tmp, y * w, 1, w, radius);
            }
            for (int x = 0; x < w; x++) {
                average(tmp, alpha, x, w, h, radius);
            }

            int sw = sky.getWidth(), sh = sky.getHeight();
            int[] sp = new int[sw * sh];
            sky.getPixels(sp, 0, sw, 0, 0, sw, sh);
            float scale = Math.max(w / (float) sw, skyBottom / (float) sh);
            float ox = (sw * scale - w) / 2, oy = sh * scale - skyBottom;
            for (int y = 0; y < h; y++) {
                int sy = Math.min(sh - 1, Math.max(0, (int) ((y + oy) / scale)));
                for (int x = 0; x < w; x++) {
                    int i = y * w + x, a = alpha[i];
                    if (a == 0) {
                        continue;
                    }
                    int sx = Math.min(sw - 1, (int) ((x + ox) / scale));
                    px[i] = mix(px[i], sp[sy * sw + sx], a);
                }
            }
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return true;
    }

    private static boolean isSky(int c) {
        int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
        if (b >= model[0] && b - r >= model[1] && b >= g - 10) {
            return true;
        }
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return (r + g + b) / 3 >= model[2] && max - min <= model[3];
    }

    private static int mix(int p, int q, int a) {
        int r = ((p >> 16 & 0xff) * (255 - a) + (q >> 16 & 0xff) * a) / 255;
        int g = ((p >> 8 & 0xff) * (255 - a) + (q >> 8 & 0xff) * a) / 255;
        int b = ((p & 0xff) * (255 - a) + (q & 0xff) * a) / 255;
        return 0xff000000 | r << 16 | g << 8 | b;
    }

    /** Running-sum box average of n values starting at start, step apart. */
    private static void average(int[] src, int[] dst, int start, int step, int n, int radius) {
        int sum = 0, count = 0;
        for (int k = 0; k < radius && k < n; k++) {
            sum += src[start + k * step];
            count++;
        }
        for (int k = 0; k < n; k++) {
            if (k + radius < n) {
                sum += src[start + (k + radius) * step];
                count++;
            }
            if (k - radius - 1 >= 0) {
                sum -= src[start + (k - radius - 1) * step];
                count--;
            }
            dst[start + k * step] = sum / count;
        }
    }
}
