// Stand-in for the camera/GL library's beauty camera view: the stand-in camera view whose frames are
// smoothed (blended with a box blur) by the soften level, in plain Java instead of a GL shader.
package jp.co.cyberagent.android.gpuimage.camera.export;

import android.content.Context;
import android.util.AttributeSet;

public class BeautyCameraGLSurfaceView extends CameraGLSurfaceView {

    public BeautyCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void processFrame(int[] px, int w, int h) {
        if (softenLevel <= 0) {
            return;
        }
        int radius = Math.max(1, Math.min(w, h) / 300);
        int[] tmp = new int[px.length];
        int[] blur = new int[px.length];
        for (int y = 0; y < h; y++) {
            blurLine(px, tmp, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(tmp, blur, x, w, h, radius);
        }
        float k = Math.min(1f, softenLevel);
        for (int i = 0; i < px.length; i++) {
            int p = px[i], q = blur[i];
            int r = (p >> 16 & 0xff) + (int) (((q >> 16 & 0xff) - (p >> 16 & 0xff)) * k);
            int g = (p >> 8 & 0xff) + (int) (((q >> 8 & 0xff) - (p >> 8 & 0xff)) * k);
            int b = (p & 0xff) + (int) (((q & 0xff) - (p & 0xff)) * k);
            px[i] = 0xff000000 | r << 16 | g << 8 | b;
        }
    }

    /** Running-sum box blur of n pixels starting at start, step apart. */
    private static void blurLine(int[] src, int[] dst, int start, int step, int n, int radius) {
        int sr = 0, sg = 0, sb = 0, count = 0;
        for (int k = 0; k < radius && k < n; k++) {
            int c = src[start + k * step];
            sr += c >> 16 & 0xff;
            sg += c >> 8 & 0xff;
            sb += c & 0xff;
            count++;
        }
        for (int k = 0; k < n; k++) {
            if (k + radius < n) {
                int c = src[start + (k + radius) * step];
                sr += c >> 16 & 0xff;
                sg += c >> 8 & 0xff;
                sb += c & 0xff;
                count++;
            }
            if (k - radius - 1 >= 0) {
                int c = src[start + (k - radius - 1) * step];
                sr -= c >> 16 & 0xff;
                sg -= c >> 8 & 0xff;
                sb -= c & 0xff;
                count--;
            }
            dst[start + k * step] = 0xff000000 | (sr / count) << 16 | (sg / count) << 8 | sb / count;
        }
    }
}
