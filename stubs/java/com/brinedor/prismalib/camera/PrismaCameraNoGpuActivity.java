// Stand-in for the Prisma library's GPU-less camera screen: the stand-in camera view above a control bar
// (album and shutter buttons), built in code. A shot (saved as a JPEG in the cache) or a picked photo is
// handed back to the caller as the result Uri.
package com.brinedor.prismalib.camera;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;

public class PrismaCameraNoGpuActivity extends FragmentActivity implements CameraGLSurfaceView.b, CameraGLSurfaceView.c {

    protected View cameraView;
    protected View cameraControlView;
    private CameraGLSurfaceView camera;
    private boolean previewSizeSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        camera = new CameraGLSurfaceView(this, null);
        camera.setCameraCaptureCallBack(this);
        camera.setCameraOperateCallBack(this);
        cameraView = camera;
        root.addView(cameraView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        bar.setBackgroundColor(Color.WHITE);
        bar.addView(button(android.R.drawable.ic_menu_gallery, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoLibrary();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(button(android.R.drawable.ic_menu_camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camera.takePhoto();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        cameraControlView = bar;
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (70 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
        setContentView(root);
    }

    private ImageButton button(int icon, View.OnClickListener listener) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera.startCamera();
    }

    @Override
    protected void onPause() {
        camera.releaseCamera();
        super.onPause();
    }

    /** Called once, when the camera first opens: the preview keeps the camera's aspect at full width. */
    protected void onPreviewSizeChanged(Camera.Size previewSize) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        lp.height = getResources().getDisplayMetrics().widthPixels * previewSize.width / previewSize.height;
        cameraView.setLayoutParams(lp);
    }

    protected void openPhotoLibrary() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1243);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().setData(data.getData()));
            finish();
        }
    }

    @Override
    public void a(byte[] jpeg) {
        File file = new File(getCacheDir(), "prisma_camera_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(jpeg);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            camera.getCamera().startPreview();
            camera.setIsTakingPhoto(false);
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    @Override
    public void a(boolean fillLight) {
        if (fillLight) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = 1f;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void b() {
        if (!previewSizeSent && camera.getCamera() != null) {
            previewSizeSent = true;
            onPreviewSizeChanged(camera.getCamera().getParameters().getPreviewSize());
        }
    }

    @Override
    public void f() {
        // this screen has no switch button
    }

    @Override
    public void a(String reason, Exception e) {
        Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void a(int error) {
        a("camera error " + error, null);
    }
}
