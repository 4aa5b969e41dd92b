/*
 * Camera screen that sets two static flags on PrismaHandleActivity when created and sizes the
 * preview and control bar once the preview size is known. The photo library button opens
 * SinglePhotoSelectorActivity with request code 1243. start() launches this screen for a result
 * under the caller's request code. The lifecycle overrides only call super.
 */
package com.brinedor.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.brinedor.ad.ApplicationState;
import com.brinedor.prismalib.camera.PrismaCameraNoGpuActivity;
import com.brinedor.prismalib.camera.PrismaHandleActivity;

import unnamed.LocaleUtil;

public class PrismaCameraActivity extends PrismaCameraNoGpuActivity{
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PrismaCameraActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are statics, so each creation of this screen overwrites them with the current
        // ad-removed state for later readers.
        PrismaHandleActivity.adRemoved = ApplicationState.isAdRemoved();
        PrismaHandleActivity.appFlag = 155;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onPreviewSizeChanged(Camera.Size previewSize) {
        super.onPreviewSizeChanged(previewSize);

        DisplayMetrics screenMetrics = getResources().getDisplayMetrics();
        int controlHeightSpace = screenMetrics.heightPixels - LocaleUtil.dpToPx(this, 0.0F);
        // Convert to the actual displayable size conversion
        int imageHeight = (int) ((double)screenMetrics.widthPixels / previewSize.height * previewSize.width);
        // imageHeight uses previewSize.height as the width side: a 1920x1080 preview on a
        // 1080-pixel-wide screen gives 1080 / 1080 * 1920 = 1920.
        int fixedViewHeight = LocaleUtil.dpToPx(this, 70.0F);

        FrameLayout.LayoutParams cameraViewLp       = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        FrameLayout.LayoutParams cameraControlLp    = (FrameLayout.LayoutParams) cameraControlView.getLayoutParams();

        cameraViewLp.topMargin = 0;

        // If the image leaves more than the fixed 70dp below it, the control bar takes all of that
        // space. For example, a 2000-pixel screen, a 1440-pixel image and 210 pixels for 70dp at
        // density 3 give a control height and bottom margin of 560. Otherwise the preview keeps
        // its full image height and the bar falls back to 70dp.
        if (imageHeight < controlHeightSpace - fixedViewHeight) {
            cameraViewLp.bottomMargin = controlHeightSpace - imageHeight;
            cameraControlLp.height = controlHeightSpace - imageHeight;
        } else {
            cameraViewLp.height = imageHeight;
            cameraControlLp.height = fixedViewHeight;
        }

        // The params objects were changed in place; setting them back triggers a new layout.
        cameraControlView.setLayoutParams(cameraControlLp);
        cameraView.setLayoutParams(cameraViewLp);
    }

    @Override
    protected void openPhotoLibrary() {
        Intent intent = new Intent(this, SinglePhotoSelectorActivity.class);
        // Replaces the parent's library screen; the chosen result comes back under request code
        // 1243.
        startActivityForResult(intent, 1243);
    }
}
