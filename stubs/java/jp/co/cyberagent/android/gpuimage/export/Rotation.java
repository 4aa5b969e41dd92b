// Stand-in for the camera/GL library (GPUImage export): the preview rotation values.
package jp.co.cyberagent.android.gpuimage.export;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
