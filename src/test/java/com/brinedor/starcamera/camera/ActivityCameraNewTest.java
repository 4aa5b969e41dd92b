/*
 * Robolectric tests of the camera screen with native graphics. Each builds a shadow device with a
 * back and a front camera, grants both permissions, clicks the main screen's camera tile and
 * builds ActivityCameraNew from the intent the tile started. Shots, countdowns and decoding finish
 * only as real time passes, so helpers poll with short sleeps and main-looper idling until an
 * activity starts or a photo shows, giving up after 500 rounds of 20 ms. Captured bitmaps are read
 * back from the PhotoSourceManager singleton, and private fields are reached with
 * ReflectionHelpers; cam reads field i as a CameraGLSurfaceView.
 */
package com.brinedor.starcamera.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.camera.SinglePhotoSelectorActivity;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.Launcher;
import com.brinedor.paintlab.PrismaMainActivity;
import com.brinedor.starcamera.commonview.CircleProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;

import unnamed.BitmapLoader;
import unnamed.PhotoSourceManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCameraNewTest {

    /**
     * A device with a back camera (sensor turned 90°, with flash) and a front one (270°); then main screen →
     * camera tile → the camera screen built from the intent the tile started.
     */
    private static ActivityCameraNew openCamera() {
        return start(cameraIntent());
    }

    /** The main screen's camera tile, with the camera permission, on a device with a back and a front camera. */
    private static Intent cameraIntent() {
        // Ids 0 and 1: facing equals the id, so 0 is CAMERA_FACING_BACK and 1 CAMERA_FACING_FRONT,
        // and orientation 90 + 180 × id gives 90 and 270.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Flash-mode values go only to camera 0, so only the back camera offers flash modes.
        Camera device = Camera.open(0);
        Camera.Parameters params = device.getParameters();
        params.set("flash-mode-values", "auto,on,off");
        device.setParameters(params);
        device.release();
        // Granted before the tile is clicked, so the tile opens the camera at once instead of
        // requesting permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrismaMainActivity main = Launcher.start().get();
        main.findViewById(R.id.item_camera).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCameraNew.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ActivityCameraNew start(Intent intent) {
        ActivityCameraNew camera = Robolectric.buildActivity(ActivityCameraNew.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return camera;
    }

    private static CameraGLSurfaceView cam(ActivityCameraNew camera) {
        return ReflectionHelpers.getField(camera, "i");
    }

    /** Idles the main looper until the activity starts another one (or 10 s pass). */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, so the loop can test it each round;
        // getNextStartedActivity then removes and returns it, or null once 500 × 20 ms have
        // passed.
        for (int n = 0; n < 500 && shadowOf(activity).peekNextStartedActivity() == null; n++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The photo the editor shows, once it is there (or 10 s pass). */
    private static Bitmap shown(Activity editor) throws InterruptedException {
        for (int n = 0; n < 500; n++) {
            // The view is looked up each round and only a BitmapDrawable ends the wait, so any
            // other drawable in it keeps the loop polling.
            ImageView source = (ImageView) editor.findViewById(R.id.img_source);
            if (source.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) source.getDrawable()).getBitmap();
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("the editor shows no photo");
    }

    @Test
    public void shutterTakesAPhotoThatTheEditorShows() throws Exception {
        ActivityCameraNew camera = openCamera();
        assertNotNull(cam(camera).getCamera());
        camera.findViewById(R.id.photocaptureBtn).performClick();
        Intent editorIntent = awaitStarted(camera);
        assertEquals(PhotoAddFilterActivity.class.getName(), editorIntent.getComponent().getClassName());
        ArrayList<Bitmap> photos = PhotoSourceManager.getInstance().getBitmaps();
        assertEquals(1, photos.size());
        // the sensor hands a landscape JPEG; rotated upright and scaled to the one-shot bound
        assertEquals(BitmapLoader.getMaxSizeForLevel(1), photos.get(0).getHeight());
        // Worked: a 4:3 frame turned 90° becomes 3:4, so with the height at the level-1 bound the
        // width is that bound × 3 / 4, using integer division.
        assertEquals(BitmapLoader.getMaxSizeForLevel(1) * 3 / 4, photos.get(0).getWidth());
        Bitmap shownPhoto = shown(Robolectric.buildActivity(PhotoAddFilterActivity.class, editorIntent).setup().get());
        // Sky at row 2 and none at the third-last row show the picture is upright, not sideways or
        // upside down.
        assertTrue("sky on top", isSky(shownPhoto.getPixel(shownPhoto.getWidth() / 2, 2)));
        assertFalse("grass below", isSky(shownPhoto.getPixel(shownPhoto.getWidth() / 2, shownPhoto.getHeight() - 3)));
    }

    @Test
    public void aTwoCellTemplateTakesOneShotPerCellIntoACollage() throws Exception {
        ActivityCameraNew camera = openCamera();
        camera.findViewById(R.id.photoframeBtn).performClick();
        // The list's first child holds the templates; index 3 is clicked, and the editor intent
        // later carries TEMPLATE_ID 4.
        ViewGroup templates = (ViewGroup) ((ViewGroup) camera.findViewById(R.id.cam_frame_list_1)).getChildAt(0);
        templates.getChildAt(3).performClick(); // two cells side by side, square
        assertEquals(View.VISIBLE, camera.findViewById(R.id.small_template_layout).getVisibility());
        camera.findViewById(R.id.photocaptureBtn).performClick();
        // Waits until the first cell's shot is stored; with the second cell still empty, nothing
        // may start yet.
        for (int n = 0; n < 500 && PhotoSourceManager.getInstance().getBitmaps().size() < 1; n++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(camera).peekNextStartedActivity());
        camera.findViewById(R.id.img_switch_camera).performClick(); // the second cell shows the front camera
        ShadowLooper.idleMainLooper();
        camera.findViewById(R.id.photocaptureBtn).performClick();
        Intent editorIntent = awaitStarted(camera);
        assertEquals(4, editorIntent.getIntExtra("TEMPLATE_ID", 0));
        assertEquals(2, PhotoSourceManager.getInstance().getBitmaps().size());
        Bitmap collage = shown(Robolectric.buildActivity(PhotoAddFilterActivity.class, editorIntent).setup().get());
        assertEquals(collage.getWidth(), collage.getHeight(), 2);
        // A quarter and three quarters of the width hit the middle of the left and right cells, 10
        // pixels below the top.
        assertTrue("back camera on the left", isSky(collage.getPixel(collage.getWidth() / 4, 10)));
        assertFalse("front camera on the right", isSky(collage.getPixel(collage.getWidth() * 3 / 4, 10)));
    }

    @Test
    public void shotsDecodedTogetherKeepTheirCellOrder() throws Exception {
        ActivityCameraNew camera = openCamera();
        camera.findViewById(R.id.photoframeBtn).performClick();
        ((ViewGroup) ((ViewGroup) camera.findViewById(R.id.cam_frame_list_1)).getChildAt(0)).getChildAt(3).performClick();
        // camera.a receives encoded frames directly, without the shutter; 3000 × 4000 is
        // 12,000,000 pixels against 1,200 for 30 × 40.
        camera.a(jpeg(3000, 4000, Color.BLUE)); // the first cell's shot takes longer to decode than the second's
        camera.a(jpeg(30, 40, Color.RED));
        assertNotNull(awaitStarted(camera));
        ArrayList<Bitmap> photos = PhotoSourceManager.getInstance().getBitmaps();
        assertEquals(2, photos.size());
        // Blue in slot 0 and red in slot 1 show the list follows the order of the calls rather
        // than the order in which decoding ends.
        assertTrue(Color.blue(photos.get(0).getPixel(2, 2)) > 200 && Color.red(photos.get(1).getPixel(2, 2)) > 200);
    }

    private static byte[] jpeg(int width, int height, int color) {
        // Fills the whole frame with one colour; JPEG loss shifts it slightly, which is why the
        // tests check channels above 200 rather than exact values.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void timerCountsDownPausesResumesAndShoots() throws Exception {
        ActivityCameraNew camera = openCamera();
        View timer = camera.findViewById(R.id.camtimeButton);
        TextView label = (TextView) camera.findViewById(R.id.progressBarText);
        String labels = "";
        // Six clicks cycle the label 1, 2, 5, empty, 1, 2, so the cycle has four states and the
        // timer is left on 2.
        for (int n = 0; n < 6; n++) {
            timer.performClick();
            labels += "[" + label.getText() + "]";
        }
        assertEquals("[1][2][5][][1][2]", labels);
        View shutter = camera.findViewById(R.id.photocaptureBtn);
        CircleProgressBar ring = (CircleProgressBar) camera.findViewById(R.id.circleProgressBar);
        // The shutter starts the 2 s countdown, and a second press 300 ms later pauses it.
        shutter.performClick();
        Thread.sleep(300);
        shutter.performClick(); // pause
        Thread.sleep(50);
        // Idling after 50 ms lets updates already posted land before progress is sampled; 600 ms
        // later it must be unchanged, and nothing may have started.
        ShadowLooper.idleMainLooper();
        int progress = ring.getProgress();
        assertTrue(progress > 0);
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();
        assertEquals(progress, ring.getProgress());
        assertNull(shadowOf(camera).peekNextStartedActivity());
        shutter.performClick(); // resume
        assertEquals(PhotoAddFilterActivity.class.getName(), awaitStarted(camera).getComponent().getClassName());
    }

    @Test
    public void softenFlashAndSwitchDriveTheCamera() {
        ActivityCameraNew camera = openCamera();
        View soften = camera.findViewById(R.id.camsoftButton);
        TextView label = (TextView) camera.findViewById(R.id.progressBarText);
        String levels = "";
        // Four clicks give levels 0.6, 0.9, 0.0 and 0.4; the label reads smooth_off only at 0.0,
        // and the fourth step does not return to 0.6.
        for (int n = 0; n < 4; n++) {
            soften.performClick();
            levels += ReflectionHelpers.getField(cam(camera), "softenLevel") + " " + label.getText() + ";";
        }
        assertEquals("0.6 " + camera.getString(R.string.smooth_on) + ";0.9 " + camera.getString(R.string.smooth_on)
                + ";0.0 " + camera.getString(R.string.smooth_off) + ";0.4 " + camera.getString(R.string.smooth_on) + ";", levels);

        ImageView flash = (ImageView) camera.findViewById(R.id.img_flash_camera);
        String modes = "";
        for (int n = 0; n < 4; n++) {
            // Each entry pairs the flash mode read before the click with the icon's resource id;
            // the cycle runs off, auto, on and back to off, with the icon matching the mode at
            // each step.
            modes += cam(camera).getCamera().getParameters().getFlashMode() + "=" + shadowOf(flash.getDrawable()).getCreatedFromResId() + ";";
            flash.performClick();
        }
        assertEquals("off=" + R.drawable.btn_flashoff + ";auto=" + R.drawable.btn_flashauto + ";on=" + R.drawable.btn_flashon
                + ";off=" + R.drawable.btn_flashoff + ";", modes);

        // Switching opens camera id 1, which has no flash-mode values; INVISIBLE keeps the
        // button's space in the layout, unlike GONE.
        camera.findViewById(R.id.img_switch_camera).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cam(camera).isFrontFacing());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.INVISIBLE, flash.getVisibility()); // the front camera has no flash
    }

    @Test
    public void galleryButtonOpensThePickerAndAPickedImageTheEditor() throws Exception {
        ActivityCameraNew camera = openCamera();
        camera.findViewById(R.id.photoselectButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(camera.PICK_PHOTO_REQUEST, pick.requestCode);
        assertEquals(SinglePhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Building the picker checks that it starts from that intent; its result is then handed
        // back by receiveResult.
        Robolectric.buildActivity(SinglePhotoSelectorActivity.class, pick.intent).setup();

        // A red 300×200 JPEG in the cache folder: the editor's photo must keep the 300 / 200 = 1.5
        // aspect ratio within 0.02 and be red at its centre.
        File file = new File(camera.getCacheDir(), "picked.jpg");
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent editorIntent = shadowOf(camera).getNextStartedActivity();
        assertTrue(editorIntent.getBooleanExtra("PHOTO_FROM_ALBUM", false));
        Bitmap shownPhoto = shown(Robolectric.buildActivity(PhotoAddFilterActivity.class, editorIntent).setup().get());
        assertEquals(1.5f, shownPhoto.getWidth() / (float) shownPhoto.getHeight(), 0.02f);
        assertTrue(Color.red(shownPhoto.getPixel(shownPhoto.getWidth() / 2, shownPhoto.getHeight() / 2)) > 200);
    }

    @Test
    public void aCameraThatFailsToOpenShowsTheSettingsHint() {
        // The intent is taken while the camera permission is held, and the permission is revoked
        // before the screen is built, so ActivityCameraNew starts without it.
        Intent intent = cameraIntent();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityCameraNew camera = start(intent);
        assertNull(cam(camera).getCamera());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // The sure button opens this app's details page in system settings, given as
        // package:<name>, and finishes the camera screen.
        hint.findViewById(R.id.surebutton).performClick();
        Intent settings = shadowOf(camera).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + camera.getPackageName(), settings.getData().toString());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void changingTheTimerCancelsTheCountdownAndAnEmptyPickShowsAToast() throws Exception {
        ActivityCameraNew camera = openCamera();
        View timer = camera.findViewById(R.id.camtimeButton);
        // One click sets the 1 s timer, which the shutter starts; 200 ms later the next click
        // changes the timer mid-count.
        timer.performClick();
        camera.findViewById(R.id.photocaptureBtn).performClick();
        Thread.sleep(200);
        timer.performClick(); // 2 s now: the running 1 s countdown stops without a shot
        // 60 rounds of 25 ms is 1.5 s, past the 1 s the old countdown needed, so any shot it still
        // fired would show up here.
        for (int n = 0; n < 60; n++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // The field countdownTimer is null, no activity starts and getIsTakingPhoto is false, so
        // none of the three shows a count or capture still going.
        assertNull(ReflectionHelpers.getField(camera, "countdownTimer"));
        assertNull(shadowOf(camera).peekNextStartedActivity());
        assertFalse(cam(camera).getIsTakingPhoto());

        camera.findViewById(R.id.photoselectButton).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        // RESULT_OK with null data must not reach the editor; it shows photoPickerNotFoundText1
        // instead.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(camera.getString(R.string.photoPickerNotFoundText1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    private static boolean isSky(int color) {
        // Needs blue above 200 and blue > green > red; a pixel where green or red leads fails.
        return Color.blue(color) > 200 && Color.blue(color) > Color.green(color) && Color.green(color) > Color.red(color);
    }
}
