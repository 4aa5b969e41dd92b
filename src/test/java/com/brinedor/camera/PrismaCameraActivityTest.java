/*
 * Checks three things about the camera screen. Starting it forwards the caller's request code,
 * opens a camera and sizes the preview. The first control in its bar then launches the photo
 * picker.
 */
package com.brinedor.camera;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.paintlab.Launcher;
import com.brinedor.paintlab.PrismaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrismaCameraActivityTest {
    @Test
    public void startOpensThePrismaCameraWhoseGalleryButtonOpensThePicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PrismaMainActivity main = Launcher.start().get();
        PrismaCameraActivity.start(main, 3012);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3012, started.requestCode);
        PrismaCameraActivity prisma = Robolectric.buildActivity(PrismaCameraActivity.class, started.intent).setup().get();
        // Runs the work the activity posted during setup before the preview is inspected.
        ShadowLooper.idleMainLooper();

        // These fields are read by name, so renaming cameraView or cameraControlView in the
        // activity breaks this test.
        CameraGLSurfaceView preview = ReflectionHelpers.getField(prisma, "cameraView");
        assertNotNull(preview.getCamera());
        int width = prisma.getResources().getDisplayMetrics().widthPixels;
        // The preview's height is the screen width times the preview's width over its height,
        // within one pixel; a 720 px screen with a 1280 by 720 preview gives 1280.
        assertEquals(width * preview.getPreviewWidth() / preview.getPreviewHeight(), preview.getLayoutParams().height, 1);

        View bar = ReflectionHelpers.getField(prisma, "cameraControlView");
        ((ViewGroup) bar).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(prisma).getNextStartedActivityForResult();
        assertEquals(1243, pick.requestCode);
        assertEquals(SinglePhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
    }
}
