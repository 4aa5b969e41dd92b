// Stand-in for the camera/GL library's beauty camera view: the stand-in camera view whose frames are
// smoothed (blended with FilterEngine's box blur) by the soften level, in plain Java instead of a GL shader.
package jp.co.cyberagent.android.gpuimage.camera.export;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.FilterEngine;

public class BeautyCameraGLSurfaceView extends CameraGLSurfaceView {

    public BeautyCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void processFrame(int[] px, int w, int h) {
        if (softenLevel <= 0) {
            return;
        }
        int[] blur = FilterEngine.boxBlur(px, w, h, Math.max(1, Math.min(w, h) / 300));
        float k = Math.min(1f, softenLevel);
        for (int i = 0; i < px.length; i++) {
            px[i] = FilterEngine.mixPixel(px[i], blur[i], k);
        }
    }
}
