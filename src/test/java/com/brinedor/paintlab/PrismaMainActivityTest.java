/*
 * Robolectric tests of the main screen, each reaching it through Launcher so the splash and
 * Application run first. They check what each tile starts, with its request codes and extras, and
 * the two back-key exits chosen by the static ApplicationState._isGoogleApk. They also check the
 * free-space limit for the low-disk dialog and that share-flow extras open the camera or gallery
 * once. Permission and activity results are fed in directly, so no real dialogs or pickers run.
 */
package com.brinedor.paintlab;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import com.brinedor.ad.ApplicationState;
import com.brinedor.camera.SinglePhotoSelectorActivity;
import com.brinedor.coolart.R;
import com.brinedor.setting.SettingActivity;
import com.brinedor.starcamera.camera.ActivityCameraNew;
import com.brinedor.starcamera.camera.FilterRecycleViewActivity;
import com.brinedor.starcamera.camera.PhotoAddFilterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import unnamed.ExitDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrismaMainActivityTest {
    private static final int DENIED = PackageManager.PERMISSION_DENIED, GRANTED = PackageManager.PERMISSION_GRANTED;

    /**
     * The flag is static and outlives a test, so it is set back to true after each one, whichever
     * branch the test chose.
     */
    @After
    public void restore() {
        ApplicationState._isGoogleApk = true;
    }

    @Test
    public void tilesOpenGalleryCameraAndMaterialOncePermitted() {
        PrismaMainActivity main = Launcher.start().get();
        ShadowActivity shadow = shadowOf(main);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Without storage permission the gallery tile asks for it with code 253 rather than
        // opening the picker.
        main.findViewById(R.id.item_gallary).performClick();
        assertEquals(253, shadow.getLastRequestedPermission().requestCode);
        shadow.clearNextStartedActivities();
        main.onRequestPermissionsResult(253, storage, new int[]{DENIED});
        assertEquals("Permission denied!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        // The same code with a grant opens the picker for result 3021, and a picked Uri goes on to
        // the editor as the first URIS_FROM_ALBUM entry with PHOTO_FROM_ALBUM true.
        main.onRequestPermissionsResult(253, storage, new int[]{GRANTED});
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(SinglePhotoSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(3021, gallery.requestCode);
        shadow.receiveResult(gallery.intent, PrismaMainActivity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(PhotoAddFilterActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("content://media/external/images/media/7", editor.getStringArrayListExtra("URIS_FROM_ALBUM").get(0));
        assertTrue(editor.getBooleanExtra("PHOTO_FROM_ALBUM", false));

        main.findViewById(R.id.item_camera).performClick();
        assertEquals(254, shadow.getLastRequestedPermission().requestCode);
        shadow.clearNextStartedActivities();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        main.onRequestPermissionsResult(254, both, new int[]{GRANTED, DENIED});
        assertNull(shadow.getNextStartedActivity());
        // Granting at application level lets the next click find both permissions held, so the
        // camera opens without another request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
        main.findViewById(R.id.item_camera).performClick();
        assertEquals(ActivityCameraNew.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.item_material).performClick();
        assertEquals(FilterRecycleViewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.btn_setting).performClick();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(3050, settings.requestCode);
    }

    @Test
    public void backPressTwiceWithToastOrExitDialog() {
        // Set before Launcher.start so the screen built afterwards takes the false branch, where
        // back shows a toast and needs a second press.
        ApplicationState._isGoogleApk = false;
        PrismaMainActivity main = Launcher.start().get();
        back(main);
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        // After 2100 ms the first press no longer counts, so the next press does not finish and
        // only the one right after it does.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());

        // With the flag true one back press shows an ExitDialog and leaves the activity running
        // until its exit button is clicked.
        ApplicationState._isGoogleApk = true;
        main = Launcher.start().get();
        back(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        assertFalse(main.isFinishing());
        dialog.findViewById(R.id.screens_exit_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void lowDiskDialogUnder20MbFree() {
        // 4096-byte blocks: 5119 free is just under 20 MB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 5119, 5119);
        // Stats are registered before Launcher.start, so its own default is skipped and the main
        // screen sees these.
        Launcher.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.low_disk_space), shadowOf(dialog).getMessage());

        ShadowAlertDialog.reset();
        // Worked: 5119 × 4096 = 20,967,424 bytes is below 20 × 1,048,576 = 20,971,520, while 5120
        // blocks equal it exactly and show no dialog, so only free space strictly below that value
        // warns.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 5120, 5120);
        Launcher.start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void returnFromShareOpensCameraOrGalleryOnce() {
        Launcher.start();
        // The extras mark a return from the share flow; with type 701 the camera opens, and the
        // string ids 12 and 3 reach it as the int extras SelectedInfoId and SelectedGroupId.
        Intent fromShare = new Intent(RuntimeEnvironment.getApplication(), PrismaMainActivity.class)
                .putExtra("isFromShare", true).putExtra("type", 701).putExtra("selectedID", "12").putExtra("groupId", "3");
        ActivityController<PrismaMainActivity> controller = Robolectric.buildActivity(PrismaMainActivity.class, fromShare).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(ActivityCameraNew.class.getName(), camera.getComponent().getClassName());
        assertEquals(12, camera.getIntExtra("SelectedInfoId", 0));
        assertEquals(3, camera.getIntExtra("SelectedGroupId", 0));
        shadow.clearNextStartedActivities();
        // Pause and resume must start nothing new, so the share extras act once rather than on
        // every resume.
        controller.pause().resume();
        assertNull(shadow.getNextStartedActivity());

        // Storage is granted first so the gallery path skips its request; the reused intent keeps
        // the ids and only type changes to 702, which starts the picker for result 3021.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fromShare.putExtra("isFromShare", true).putExtra("type", 702);
        controller = Robolectric.buildActivity(PrismaMainActivity.class, fromShare).setup();
        shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(3021, gallery.requestCode);
        shadow.clearNextStartedActivities();
        controller.pause().resume();
        assertNull(shadow.getNextStartedActivity());
    }

    private static void back(PrismaMainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
