/*
 * Drives the gallery flow end to end with TestMedia as the image store: main screen, picker grid,
 * the picker's result back to the main screen, then the editor it starts. The editor decodes off
 * the main thread, so pickInEditor polls until a picture appears or the editor finishes. Native
 * graphics mode makes decoded bitmaps carry real pixels for the size and colour checks.
 */
package com.brinedor.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinedor.coolart.R;
import com.brinedor.paintlab.Launcher;
import com.brinedor.paintlab.PrismaMainActivity;
import com.brinedor.starcamera.camera.PhotoAddFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.MaterialApi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SinglePhotoSelectorActivityTest {

    /** Main screen gallery tile → picker lists MediaStore → pick → the editor it opens, after decoding. */
    private PhotoAddFilterActivity pickInEditor(int position, Uri expected) {
        PrismaMainActivity main = Launcher.start().get();
        main.findViewById(R.id.item_gallary).performClick();
        Intent toPicker = shadowOf(main).getNextStartedActivity();
        assertEquals(SinglePhotoSelectorActivity.class.getName(), toPicker.getComponent().getClassName());

        SinglePhotoSelectorActivity picker = Robolectric.buildActivity(SinglePhotoSelectorActivity.class, toPicker).setup().get();
        // Lets the picker's media query finish and its files fragment attach before the grid is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) picker.getSupportFragmentManager().findFragmentByTag("files").getView();
        assertEquals(2, grid.getAdapter().getCount());
        // TestMedia lists images newest first, so with two images position 0 is the one added
        // later.
        grid.performItemClick(null, position, position);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(expected, shadowOf(picker).getResultIntent().getData());

        // The picker's result is handed to the main screen by hand, which is expected to start the
        // editor with the picked Uri as the first entry of URIS_FROM_ALBUM.
        shadowOf(main).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent toEditor = shadowOf(main).getNextStartedActivity();
        assertTrue(toEditor.getBooleanExtra("PHOTO_FROM_ALBUM", false));
        ArrayList<String> uris = toEditor.getStringArrayListExtra("URIS_FROM_ALBUM");
        assertEquals(expected.toString(), uris.get(0));
        PhotoAddFilterActivity editor = Robolectric.buildActivity(PhotoAddFilterActivity.class, toEditor).setup().get();
        ImageView source = (ImageView) editor.findViewById(R.id.img_source);
        // Up to 400 rounds of 20 ms looper time plus 5 ms of real sleep leave time for the
        // background decode to post its result.
        for (int i = 0; i < 400 && source.getDrawable() == null && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
        return editor;
    }

    @Test
    public void pickedPhotoOpensInTheEditorCappedAtTheQualityLimit() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.install();
        // A 2400 by 1200 photo is twice as wide as tall, so the capped bitmap keeps the limit as
        // its width and half of it as its height.
        Uri photo = TestMedia.add(TestMedia.photo(2400, 1200));
        // Four bytes that are no image, for the decode-failure case.
        Uri broken = TestMedia.add(new byte[]{1, 2, 3, 4});

        PhotoAddFilterActivity editor = pickInEditor(1, photo);
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_source)).getDrawable()).getBitmap();
        assertEquals(MaterialApi.getImageQualityLimit(), shown.getWidth());
        assertEquals(MaterialApi.getImageQualityLimit() / 2, shown.getHeight());
        // Pixel (10, 10) lies in the upper half, whose sky colour rgb(85, 170, 255) with full
        // alpha is 0xFF55AAFF.
        assertEquals(0xFF55AAFF, shown.getPixel(10, 10));
        assertTrue(!editor.isFinishing());

        // Position 0 is the broken file because it was added last; the editor gives up and shows
        // the crop error toast.
        editor = pickInEditor(0, broken);
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.error_crop_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledOrEmptyPickerOpensNoEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.install();
        PrismaMainActivity main = Launcher.start().get();
        main.findViewById(R.id.item_gallary).performClick();
        Intent toPicker = shadowOf(main).getNextStartedActivity();
        SinglePhotoSelectorActivity picker = Robolectric.buildActivity(SinglePhotoSelectorActivity.class, toPicker).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no images, the picker shows its empty view and never adds the files fragment.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.screens_sel_empty).getVisibility());
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("files"));
        picker.findViewById(R.id.screens_sel_back).performClick();
        assertTrue(picker.isFinishing());
        // Whatever result the back button left is passed on, and the main screen must start
        // nothing.
        shadowOf(main).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked, so the test fails instead of polling on.
            throw new RuntimeException(e);
        }
    }
}
