/*
 * Robolectric tests of saving from PhotoAddFilterActivity. openEditor writes a gradient JPEG,
 * opens the editor on it and waits until a filter is applied. The tests read the source and
 * filtered bitmaps from the editor's image views, move the filter slider or press vignette, and
 * call save. save presses the save button and polls until either a share intent or a toast
 * appears. savedImage checks where the file went and decodes it, and off measures how far each
 * saved pixel is from the expected blend. Preferences such as the watermark flag are set before
 * openEditor.
 */
package com.brinedor.starcamera.camera;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinedor.coolart.R;
import com.brinedor.share.NewPhotoShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.PrefHelper;
import unnamed.ShareImageSaver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAddFilterSaveTest {
    /**
     * Used to write preferences and to create files in the cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the editor on a 600x400 gradient photo with Pure filter 200001 preselected, and waits until it is applied. */
    static PhotoAddFilterActivity openEditor() throws Exception {
        // Every channel varies by position (red 40 to 189 across, green 60 to 159 down, blue fixed
        // at 120), so a filter changes pixels measurably.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++)
            for (int x = 0; x < 600; x++) photo.setPixel(x, y, Color.rgb(40 + x / 4, 60 + y / 4, 120));
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // JPEG is lossy even at quality 100, which is why the pixel checks allow a few levels of
        // error.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ArrayList<String> uris = new ArrayList<>();
        uris.add(Uri.fromFile(file).toString());
        Intent intent = new Intent(app, PhotoAddFilterActivity.class).putExtra("PHOTO_FROM_ALBUM", true)
                .putStringArrayListExtra("URIS_FROM_ALBUM", uris).putExtra("FILTERINFO_ID", 200001).putExtra("GROUPINFO_ID", 2000);
        PhotoAddFilterActivity editor = Robolectric.buildActivity(PhotoAddFilterActivity.class, intent).setup().get();
        TextView name = (TextView) editor.findViewById(R.id.tv_filtername);
        // Polls at most 500 times, sleeping 10 ms and running 50 ms of main-looper time per round,
        // until the filter name is no longer empty; if it never fills, the assertion below fails.
        for (int i = 0; i < 500 && name.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(name.getText().length() > 0);
        return editor;
    }

    /** Taps save and waits for the share screen's intent (null when the save failed). */
    static Intent save(PhotoAddFilterActivity editor) throws Exception {
        // The loop below stops at the first toast, so a toast left over from an earlier save would
        // end it at once.
        ShadowToast.reset();
        editor.findViewById(R.id.btn_save).performClick();
        Intent next = null;
        // Ends on a started activity or any toast, or after 500 rounds; a toast or a timeout
        // leaves next null.
        for (int i = 0; i < 500 && next == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(editor).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
     */
    private static Bitmap shown(PhotoAddFilterActivity editor, int id) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Fails unless the intent targets NewPhotoShareActivity, the file sits directly in
     * ShareImageSaver's save folder, the media scanner got its path, and it decodes as JPEG. A
     * null intent throws NullPointerException.
     */
    private static Bitmap savedImage(Intent next) {
        assertEquals(NewPhotoShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(Uri.parse(next.getStringExtra("PhotoShareActivity_ToShareImageUri")).getPath());
        assertEquals(new File(ShareImageSaver.getSavePath()), saved.getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap image = BitmapFactory.decodeFile(saved.getAbsolutePath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        return image;
    }

    /** Largest channel difference between pixel (x, y) of the saved image and the mix of original and filtered at level. */
    private static int off(Bitmap saved, Bitmap original, Bitmap filtered, float level, int x, int y) {
        // Shifts 0, 8 and 16 read blue, green and red, and alpha is ignored. Example at level 0.5:
        // original 100 and filtered 200 give want 150, so a saved value of 153 yields 3. The
        // difference is truncated to int.
        int a = original.getPixel(x, y), b = filtered.getPixel(x, y), s = saved.getPixel(x, y), max = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            float want = ((a >> shift) & 255) * (1 - level) + ((b >> shift) & 255) * level;
            max = Math.max(max, (int) Math.abs(want - ((s >> shift) & 255)));
        }
        return max;
    }

    @Test
    public void saveWritesTheBlendShownWithWatermarkAndOpensTheShareScreen() throws Exception {
        PhotoAddFilterActivity editor = openEditor();
        // By default the watermark view is visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_wm).getVisibility());
        Bitmap original = shown(editor, R.id.img_source), filtered = shown(editor, R.id.img_compose);
        // Passing original as the saved image at level 1 compares original with filtered: the
        // filter must change the centre by more than 15, or the blend checks below would prove
        // nothing.
        assertTrue(off(original, original, filtered, 1, 300, 200) > 15);
        ((SeekBar) editor.findViewById(R.id.filter_seekbar)).setProgress(50);
        // Progress is read as a percentage: 50 is expected to save a half-and-half blend.
        Bitmap saved = savedImage(save(editor));
        assertEquals(600, saved.getWidth());
        assertTrue(off(saved, original, filtered, 0.5f, 300, 200) < 6);
        // The bottom-right corner must differ by more than 40 from the blend, which is where the
        // watermark is expected.
        assertTrue(off(saved, original, filtered, 0.5f, 596, 397) > 40);
    }

    @Test
    public void saveKeepsOriginalOrFilterWithoutWatermarkWhenOffAndReportsFailure() throws Exception {
        // Written before the editor opens, so the watermark view comes up invisible.
        PrefHelper.putBoolean(app, "NEEDSHOWWATERMARK", false);
        PhotoAddFilterActivity editor = openEditor();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.iv_wm).getVisibility());
        Bitmap original = shown(editor, R.id.img_source), filtered = shown(editor, R.id.img_compose);
        SeekBar slider = (SeekBar) editor.findViewById(R.id.filter_seekbar);
        // Progress 0 must save the original and 100 the filtered image, and the corner must match
        // too, which shows that no watermark was drawn.
        for (int level : new int[]{0, 100}) {
            slider.setProgress(level);
            Bitmap saved = savedImage(save(editor));
            assertTrue(off(saved, original, filtered, level / 100f, 300, 200) < 6);
            assertTrue(off(saved, original, filtered, level / 100f, 596, 397) < 6);
        }
        // A regular file used as the save folder makes the save fail: no share intent, only the
        // failure toast.
        File notAFolder = new File(app.getCacheDir(), "file");
        assertTrue(notAFolder.createNewFile());
        ShareImageSaver.setSavePath(notAFolder.getPath());
        assertNull(save(editor));
        assertEquals(editor.getString(R.string.photo_share_save_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveKeepsTheVignetteShown() throws Exception {
        PrefHelper.putBoolean(app, "NEEDSHOWWATERMARK", false);
        PhotoAddFilterActivity editor = openEditor();
        Bitmap filtered = shown(editor, R.id.img_compose);
        editor.findViewById(R.id.btn_vignette).performClick();
        // The vignette replaces the compose bitmap with a new object, so the loop waits until the
        // reference changes.
        for (int i = 0; i < 500 && shown(editor, R.id.img_compose) == filtered; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Bitmap vignetted = shown(editor, R.id.img_compose);
        // At level 1 with the same bitmap twice, off is the plain difference between the two
        // images at the top-left corner.
        assertTrue(off(vignetted, filtered, filtered, 1, 4, 4) > 20);
        assertTrue(off(savedImage(save(editor)), vignetted, vignetted, 1, 4, 4) < 6);
    }
}
