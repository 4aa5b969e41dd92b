// Stand-in for the camera/GL library's camera view (no GL here): a plain View over android.hardware.Camera
// that draws a generated scene as its preview and, on takePhoto(), hands a JPEG of that scene to the
// capture callback through the main Handler, as the device library does.
package jp.co.cyberagent.android.gpuimage.camera.export;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

public class CameraGLSurfaceView extends View {

    /** Capture callback. */
    public interface b {
        void a(byte[] jpeg);

        /** A shot starts; true when the screen should light the scene (front camera, no flash). */
        void a(boolean fillLight);
    }

    /** Operate callback. */
    public interface c {
        /** The camera is open and previewing. */
        void b();

        /** A camera switch has finished. */
        void f();

        void a(String reason, Exception e);

        /** An error code reported by the open camera. */
        void a(int error);
    }

    public enum EnumCameraCaptureState {
        STATE_TAKE_PHOTO, STATE_CONTINOUS_RECORD, STATE_PREPARE_CONTINOUS_RECORD
    }

    public enum EnumPreviewRatio {
        Ratio_one2one, Ratio_four2three
    }

    private static final String[] FLASH_ORDER = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_TORCH};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private b captureCallback;
    private c operateCallback;
    private Camera camera;
    private boolean frontFacing;
    private EnumCameraCaptureState captureState = EnumCameraCaptureState.STATE_TAKE_PHOTO;
    private EnumPreviewRatio previewRatio = EnumPreviewRatio.Ratio_four2three;
    private boolean soundOn, useAutoFocus, takingPhoto, switchingCamera, flipHorizontal, flipVertical;
    private float filterLevel;
    private GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType;
    protected float softenLevel;
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    private int displayOrientation;
    private int previewWidth = 640, previewHeight = 480, pictureWidth = 1280, pictureHeight = 960;
    private int videoWidth = 640, videoHeight = 480;
    private int containerWidth, containerHeight;
    private Bitmap previewFrame;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraCaptureCallBack(b callback) {
        captureCallback = callback;
    }

    public void setCameraOperateCallBack(c callback) {
        operateCallback = callback;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("camera permission not granted");
            }
            camera = Camera.open(cameraId());
        } catch (final RuntimeException e) {
            camera = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (operateCallback != null) {
                        operateCallback.a("open camera failed: " + e.getMessage(), e);
                    }
                }
            });
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        if (useAutoFocus && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        List<String> flashModes = params.getSupportedFlashModes();
        if (!frontFacing && flashModes != null && flashModes.contains(flashMode)) {
            params.setFlashMode(flashMode);
        }
        camera.setParameters(params);
        previewWidth = params.getPreviewSize().width;
        previewHeight = params.getPreviewSize().height;
        pictureWidth = params.getPictureSize().width;
        pictureHeight = params.getPictureSize().height;
        camera.setDisplayOrientation(displayOrientation);
        camera.enableShutterSound(soundOn);
        camera.setErrorCallback(new Camera.ErrorCallback() {
            @Override
            public void onError(final int error, Camera cam) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (operateCallback != null) {
                            operateCallback.a(error);
                        }
                    }
                });
            }
        });
        camera.startPreview();
        invalidateFrame();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (camera != null && operateCallback != null) {
                    operateCallback.b();
                }
            }
        });
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            invalidate();
        }
    }

    public void switchCamera() {
        boolean wasOpen = camera != null;
        releaseCamera();
        frontFacing = !frontFacing;
        invalidateFrame();
        if (wasOpen) {
            startCamera();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (operateCallback != null) {
                    operateCallback.f();
                }
            }
        });
    }

    public void takePhoto() {
        if (camera == null || takingPhoto || switchingCamera) {
            return;
        }
        takingPhoto = true;
        if (captureCallback != null) {
            captureCallback.a(frontFacing);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    takingPhoto = false;
                    return;
                }
                int w = Math.min(pictureWidth, pictureHeight);
                int hgt = previewRatio == EnumPreviewRatio.Ratio_one2one ? w : Math.max(pictureWidth, pictureHeight);
                byte[] jpeg = toJpeg(renderFrame(w, hgt), w, hgt, getCameraInfo().orientation);
                camera.stopPreview();
                if (captureCallback != null) {
                    captureCallback.a(jpeg);
                }
            }
        });
    }

    /** One frame of a clip at the video size, as JPEG. */
    public byte[] grabVideoFrame() {
        return toJpeg(renderFrame(videoWidth, videoHeight), videoWidth, videoHeight, 0);
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (findCamera(info) < 0) {
            info.facing = frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 0;
        }
        return info;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    /** The back camera's modes in the order off, auto, on, torch; the front camera has no flash. */
    public ArrayList<String> getFlashLightList() {
        ArrayList<String> list = new ArrayList<String>();
        if (frontFacing) {
            return list;
        }
        List<String> supported = camera != null ? camera.getParameters().getSupportedFlashModes()
                : Arrays.asList(FLASH_ORDER[0], FLASH_ORDER[1], FLASH_ORDER[2]);
        if (supported != null) {
            for (String mode : FLASH_ORDER) {
                if (supported.contains(mode)) {
                    list.add(mode);
                }
            }
        }
        return list;
    }

    public void setCameraFlashlight(String mode) {
        flashMode = mode;
        if (camera != null && !frontFacing) {
            Camera.Parameters params = camera.getParameters();
            List<String> supported = params.getSupportedFlashModes();
            if (supported != null && supported.contains(mode)) {
                params.setFlashMode(mode);
                camera.setParameters(params);
            }
        }
        invalidateFrame();
    }

    public EnumCameraCaptureState getCaptureState() {
        return captureState;
    }

    public void setCaptureState(EnumCameraCaptureState state) {
        captureState = state;
    }

    public void setSoundOn(boolean on) {
        soundOn = on;
        if (camera != null) {
            camera.enableShutterSound(on);
        }
    }

    public void setUseAutoFocus(boolean use) {
        useAutoFocus = use;
    }

    public void setFilterLevel(float level) {
        filterLevel = level;
    }

    public void setFilterType(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE type) {
        filterType = type;
    }

    public void setSoftenLevel(float level) {
        softenLevel = level;
        invalidateFrame();
    }

    public void setPreviewRatio(EnumPreviewRatio ratio) {
        previewRatio = ratio;
    }

    public void updateVideoSize(EnumPreviewRatio ratio) {
        videoWidth = 640;
        videoHeight = ratio == EnumPreviewRatio.Ratio_one2one ? 640 : 480;
    }

    public void setCamDisplayOrientation(int degrees) {
        displayOrientation = degrees;
        if (camera != null) {
            camera.setDisplayOrientation(degrees);
        }
    }

    /** Mirrors the preview horizontally and/or vertically. */
    public void setRotation(boolean flipHorizontal, boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        invalidate();
    }

    public void setIsTakingPhoto(boolean taking) {
        takingPhoto = taking;
    }

    public boolean getIsTakingPhoto() {
        return takingPhoto;
    }

    public void setIsSwitchCamera(boolean switching) {
        switchingCamera = switching;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getDesiredWidth() {
        return pictureWidth;
    }

    public int getDesiredHeight() {
        return pictureHeight;
    }

    public void setSurfaceContainerSize(int width, int height) {
        containerWidth = width;
        containerHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (containerWidth > 0 && containerHeight > 0) {
            setMeasuredDimension(resolveSize(containerWidth, widthMeasureSpec), resolveSize(containerHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidateFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (camera == null || w == 0 || h == 0) {
            canvas.drawColor(Color.BLACK);
            return;
        }
        if (previewFrame == null) {
            int fw = Math.max(1, w / 2), fh = Math.max(1, h / 2);
            previewFrame = Bitmap.createBitmap(renderFrame(fw, fh), fw, fh, Bitmap.Config.ARGB_8888);
        }
        canvas.save();
        canvas.scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1, w / 2f, h / 2f);
        canvas.drawBitmap(previewFrame, null, new Rect(0, 0, w, h), paint);
        canvas.restore();
    }

    /** The upright scene the camera sees: an outdoor view for the back camera, a face for the front one. */
    protected int[] renderFrame(int w, int h) {
        int[] px = new int[w * h];
        boolean lit = Camera.Parameters.FLASH_MODE_ON.equals(flashMode) || Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
        // Flash is imitated by a 15% brightness gain on the back camera's generated scene, and
        // only for the on and torch modes; with a real camera the flash lights what the sensor
        // sees.
        float gain = !frontFacing && lit ? 1.15f : 1f;
        for (int y = 0; y < h; y++) {
            float fy = y / (float) h;
            for (int x = 0; x < w; x++) {
                float fx = x / (float) w;
                float r, g, bl;
                boolean textured = true;
                if (frontFacing) {
                    r = 200 - 60 * fy;
                    g = 172 - 50 * fy;
                    bl = 146 - 40 * fy;
                    float dx = (fx - 0.5f) / 0.28f, dy = (fy - 0.45f) / 0.3f;
                    if (dx * dx + dy * dy < 1) {
                        r = 236;
                        g = 190;
                        bl = 162;
                        float ex = Math.abs(fx - 0.5f) - 0.1f, ey = fy - 0.4f;
                        if (ex * ex + ey * ey < 0.0009f) {
                            r = 60;
                            g = 40;
                            bl = 35;
                        } else if (Math.abs(fx - 0.5f) < 0.08f && Math.abs(fy - 0.58f) < 0.012f) {
                            r = 190;
                            g = 90;
                            bl = 90;
                        }
                    }
                } else if (fy < 0.45f + 0.05f * (float) Math.sin(fx * 6.28f)) {
                    r = 90 + 100 * fy;
                    g = 150 + 70 * fy;
                    bl = 235;
                    textured = false;
                } else {
                    r = 70 + 40 * fy;
                    g = 150 - 40 * fy;
                    bl = 60;
                }
                // The grain is a fixed hash of each pixel's position, so every frame at a given
                // size and state is identical, unlike real camera frames, which change from one
                // frame to the next.
                int noise = textured ? (((x * 73856093) ^ (y * 19349663)) >>> 7 & 31) - 16 : 0;
                px[y * w + x] = Color.rgb(clamp((r + noise) * gain), clamp((g + noise) * gain), clamp((bl + noise) * gain));
            }
        }
        processFrame(px, w, h);
        return px;
    }

    /** Hook for the beauty view; the plain camera view shows the frame as it is. */
    protected void processFrame(int[] px, int w, int h) {
    }

    private void invalidateFrame() {
        previewFrame = null;
        invalidate();
    }

    private int cameraId() {
        int id = findCamera(new Camera.CameraInfo());
        return id >= 0 ? id : (frontFacing ? 1 : 0);
    }

    private int findCamera(Camera.CameraInfo info) {
        int wanted = frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) {
                return id;
            }
        }
        return -1;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    /** Turns the upright frame back by the sensor orientation (as a sensor delivers it) and encodes it. */
    private static byte[] toJpeg(int[] px, int w, int h, int orientation) {
        int turns = ((360 - orientation % 360) % 360) / 90;
        for (int t = 0; t < turns; t++) {
            int[] rotated = new int[px.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    rotated[x * h + (h - 1 - y)] = px[y * w + x];
                }
            }
            px = rotated;
            int tmp = w;
            w = h;
            h = tmp;
        }
        Bitmap bitmap = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
