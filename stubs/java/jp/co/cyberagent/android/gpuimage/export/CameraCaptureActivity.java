// Stand-in for the camera/GL library's capture activity: binds the camera view, opens the camera once the
// preview container is laid out (message 2 on j) and on each later resume, releases it on pause, and
// "records" a clip as one JPEG frame of the stand-in camera (there is no video encoder here).
package jp.co.cyberagent.android.gpuimage.export;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.camera.export.BeautyCameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumCameraCaptureState;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumPreviewRatio;

public class CameraCaptureActivity extends FragmentActivity {

    public enum EnumRecordResult {
        RESULT_SUCCESS, RESULT_FAIL_PERMISSION_DENY, RESULT_FAIL_IO
    }

    /** The camera view. */
    protected CameraGLSurfaceView i;
    /** Width and height of the preview container. */
    protected int g, h;
    /** Message 1 opens the camera; message 2 tells that the preview container is laid out (and opens it). */
    protected Handler j;
    /** No recording in progress. */
    protected boolean l = true;
    /** Keep the camera closed: something covers the preview. */
    protected boolean r;

    private Activity owner;
    private boolean openWithLifecycle, containerReady;
    private OutputStream recordOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        j = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 2) {
                    containerReady = true;
                }
                if (i != null && openWithLifecycle && !r && i.getCamera() == null) {
                    i.startCamera();
                }
                return true;
            }
        });
    }

    /** Binds the camera view; with openWithLifecycle the camera follows resume and pause. */
    public void a(BeautyCameraGLSurfaceView view, Activity activity, boolean openWithLifecycle) {
        i = view;
        owner = activity;
        this.openWithLifecycle = openWithLifecycle;
    }

    public void a(int screenWidth, int screenHeight, EnumCameraCaptureState state) {
        g = screenWidth;
        h = Math.min(screenHeight, g * i.getPreviewWidth() / i.getPreviewHeight());
        i.setCaptureState(state);
        i.setSurfaceContainerSize(g, h);
    }

    public void a(EnumPreviewRatio ratio) {
        h = ratio == EnumPreviewRatio.Ratio_one2one ? g : g * i.getPreviewWidth() / i.getPreviewHeight();
        i.setSurfaceContainerSize(g, h);
    }

    /** Starts a recording to path. */
    public EnumRecordResult a(String path) {
        if (ContextCompat.checkSelfPermission(owner, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return EnumRecordResult.RESULT_FAIL_PERMISSION_DENY;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            recordOut = new FileOutputStream(file);
        } catch (IOException e) {
            return EnumRecordResult.RESULT_FAIL_IO;
        }
        l = false;
        return EnumRecordResult.RESULT_SUCCESS;
    }

    /** Stops the recording, writing its frame; e() runs if that fails. */
    public void l() {
        if (recordOut == null) {
            return;
        }
        try {
            recordOut.write(i.grabVideoFrame());
            recordOut.close();
        } catch (IOException ex) {
            e();
        }
        recordOut = null;
        l = true;
    }

    /** Switches between the back and front camera. */
    public void k() {
        i.setIsSwitchCamera(true);
        i.switchCamera();
    }

    /** Called when a recording failed. */
    protected void e() {
        Log.w("CameraCaptureActivity", "recording failed");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (containerReady) {
            j.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        j.removeMessages(1);
        if (!l) {
            l();
        }
        if (i != null) {
            i.releaseCamera();
        }
    }

    @Override
    protected void onDestroy() {
        j.removeCallbacksAndMessages(null);
        if (i != null) {
            i.releaseCamera();
        }
        super.onDestroy();
    }
}
