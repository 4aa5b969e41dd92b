/*
 * Checks the photo editor's filter rendering pixel by pixel. A 96x64 album photo is opened, a
 * group is chosen in the folder row and a filter in the expanded row, and the shown bitmap is
 * compared with colours computed here from the app's LUT and overlay assets. Rendering is treated
 * as finished once the bitmap on img_compose is a different instance and the latest dialog is
 * hidden. The main looper is idled in small steps while background threads get real time. lut and
 * screen recompute the expected colours independently of the app's own code.
 */
package com.brinedor.starcamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinedor.camera.TestMedia;
import com.brinedor.coolart.R;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.camera.model.FilterType;
import com.brinedor.starcamera.camera.model.ResType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAddFilterActivityTest {
    /**
     * Every channel of both colours lies on the 0, 85, 170, 255 grid, so lut reads them from a LUT
     * cell with no interpolation.
     */
    private static final int SKY = Color.rgb(85, 170, 255), GROUND = Color.rgb(170, 85, 0);
    private PhotoAddFilterActivity editor;

    /** The editor opened from the album with a 96x64 photo (sky above, ground below), once its preview is built. */
    private void openEditor() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(TestMedia.photo(96, 64));
        out.close();
        // The online list is taken as already fetched: the folder row holds the local groups only.
        FilterInfoManager.getInstance().setDownloadArray(new ArrayList<FilterGroup>(FilterInfoManager.getInstance().getCommonGroupArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAddFilterActivity.class)
                .putExtra("PHOTO_FROM_ALBUM", true)
                .putStringArrayListExtra("URIS_FROM_ALBUM", new ArrayList<String>(Arrays.asList(Uri.fromFile(photo).toString())));
        editor = Robolectric.buildActivity(PhotoAddFilterActivity.class, intent).setup().get();
        // Polls up to 500 times until the source image is set and no dialog is showing, then fails
        // if the editor is still busy.
        for (int i = 0; i < 500 && (((ImageView) editor.findViewById(R.id.img_source)).getDrawable() == null || busy()); i++) {
            idle(20);
        }
        assertTrue(!busy());
    }

    private static boolean busy() {
        // Counts "no dialog has appeared yet" as busy, so a wait cannot end before the first
        // spinner opens.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || d.isShowing();
    }

    private static void idle(long ms) {
        // idleFor advances the main looper's clock and runs the tasks that fall due; the 5 ms
        // sleep gives background threads real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private Bitmap shown() {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_compose)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    /** Waits for the work started by an action to put a new picture on screen and for its follow-ups (name, tip). */
    private Bitmap awaitShown(Bitmap before) {
        // Compares by identity, so any new Bitmap instance counts as a change even if its pixels
        // are equal. assertNotSame fails when the 500 rounds run out. The extra 400 ms lets the
        // follow-ups run.
        for (int i = 0; i < 500 && (shown() == before || busy()); i++) {
            idle(20);
        }
        assertNotSame(before, shown());
        idle(400);
        return shown();
    }

    private ViewGroup row(int listId) {
        // The cells are the children of the first child of the list inside listview_filter.
        return (ViewGroup) ((ViewGroup) editor.findViewById(R.id.listview_filter).findViewById(listId)).getChildAt(0);
    }

    /** The names on the cells of the folder row or the expanded group row. */
    private List<String> names(int listId) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < row(listId).getChildCount(); i++) {
            names.add(((TextView) row(listId).getChildAt(i).findViewById(R.id.screens_item_name)).getText().toString());
        }
        return names;
    }

    private void tap(int listId, String name) {
        row(listId).getChildAt(names(listId).indexOf(name)).performClick();
    }

    private Bitmap pick(String group, String filter) {
        Bitmap before = shown();
        tap(R.id.listview_folder, group);
        tap(R.id.listview_expand, filter);
        return awaitShown(before);
    }

    private static Bitmap asset(String path) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
        Bitmap b = BitmapFactory.decodeStream(in);
        in.close();
        return b;
    }

    /** The LUT's colour for c, whose channels lie on the LUT's grid (0, 85, 170, 255). */
    private static int lut(Bitmap lut, int c) {
        // Each channel divided by 85 gives a grid step from 0 to 3, and times 21 gives a position
        // of 0, 21, 42 or 63 inside a 64-pixel tile. Blue picks the tile in an 8 by 8 layout, red
        // gives x within the tile and green gives y. For SKY (85, 170, 255): r = 21, g = 42, b =
        // 63, so the tile is column 7, row 7 and the pixel is (469, 490).
        int r = Color.red(c) / 85 * 21, g = Color.green(c) / 85 * 21, b = Color.blue(c) / 85 * 21;
        return lut.getPixel((b % 8) * 64 + r, (b / 8) * 64 + g);
    }

    private static void assertColor(int expected, int actual, int tolerance) {
        // Checks blue, green and red one at a time, each within the tolerance, and ignores alpha;
        // the message shows both colours in hex.
        for (int s = 0; s <= 16; s += 8) {
            assertEquals(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                    (expected >> s) & 255, (actual >> s) & 255, tolerance);
        }
    }

    private static int screen(int a, int o) {
        int res = 0xff000000;
        for (int s = 0; s <= 16; s += 8) {
            // Screen blend per channel, 255 - (255 - a)(255 - o) / 255 with integer division, and
            // alpha forced to opaque. For example a = 85 and o = 170 give 255 - 14450 / 255 = 255
            // - 56 = 199.
            res |= (255 - (255 - ((a >> s) & 255)) * (255 - ((o >> s) & 255)) / 255) << s;
        }
        return res;
    }

    @Test
    public void builtInFiltersApplyTheirLutAndOverlayAndOriginalShowsThePhoto() throws Exception {
        openEditor();
        List<String> groups = names(R.id.listview_folder);
        assertEquals("more", groups.get(0));
        // The folder row starts with "more" and ends with the four built-in groups in this order.
        assertEquals(Arrays.asList("Free", "Jazzy", "Nostalgia", "Pure"), groups.subList(groups.size() - 4, groups.size()));
        Bitmap sweet = pick("Pure", "Sweet");
        // The expanded row starts with an empty-named cell, then "Original", then the group's
        // filters.
        assertEquals(Arrays.asList("", "Original", "Sweet", "Camellia", "Moment", "Purity"), names(R.id.listview_expand));
        Bitmap lut17 = asset("fotobeauty/filter/17.png");
        // Guards against a LUT that maps SKY to itself, which would make the next comparison pass
        // trivially.
        assertTrue(lut(lut17, SKY) != SKY);
        assertColor(lut(lut17, SKY), sweet.getPixel(5, 5), 2);
        assertColor(lut(lut17, GROUND), sweet.getPixel(90, 60), 2);
        assertEquals("Sweet", ((TextView) editor.findViewById(R.id.tv_filtername)).getText().toString());

        // btn_back returns from the expanded row to the folder row so another group can be picked.
        editor.findViewById(R.id.listview_filter).findViewById(R.id.btn_back).performClick();
        Bitmap waves = pick("Nostalgia", "Waves");
        // The overlay is scaled to the photo's 96x64 with filtering, so its pixel at (5, 5) is the
        // one blended over the LUT colour.
        Bitmap overlay = Bitmap.createScaledBitmap(asset("fotobeauty/filter/119.jpg"), 96, 64, true);
        int withLut = lut(asset("fotobeauty/filter/39.png"), SKY);
        assertColor(screen(withLut, overlay.getPixel(5, 5)), waves.getPixel(5, 5), 3);
        // Shows that the overlay, not only the LUT, changed the pixel.
        assertTrue(waves.getPixel(5, 5) != withLut);

        Bitmap before = shown();
        tap(R.id.listview_expand, "Original");
        Bitmap original = awaitShown(before);
        // "Original" must give back the photo's exact colours, with tolerance 0.
        assertColor(SKY, original.getPixel(5, 5), 0);
        assertColor(GROUND, original.getPixel(90, 60), 0);
    }

    private void touch(int action, long downTime, long time, float x) {
        // A single-pointer event at height 300 with no meta state, sent straight to view_touch.
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x, 300, 0);
        editor.findViewById(R.id.view_touch).dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Sends down, a move to the midpoint 10 ms later and an up 20 ms later, then waits for the new
     * picture and returns the filter name shown.
     */
    private String fling(float fromX, float toX) {
        Bitmap before = shown();
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, fromX);
        touch(MotionEvent.ACTION_MOVE, t, t + 10, (fromX + toX) / 2);
        touch(MotionEvent.ACTION_UP, t, t + 20, toX);
        awaitShown(before);
        return ((TextView) editor.findViewById(R.id.tv_filtername)).getText().toString();
    }

    @Test
    public void strengthBlurVignetteSwipeHoldAndRandom() throws Exception {
        openEditor();
        Bitmap sweet = pick("Pure", "Sweet");
        SeekBar slider = (SeekBar) editor.findViewById(R.id.filter_seekbar);
        assertEquals(View.INVISIBLE, slider.getVisibility());
        // The slider stays hidden after the first pick and appears when the already selected
        // filter is tapped again.
        tap(R.id.listview_expand, "Sweet");
        assertEquals(View.VISIBLE, slider.getVisibility());
        slider.setProgress(40);
        // Progress 40 becomes an alpha of 0.4 on the composed image.
        assertEquals(0.4f, editor.findViewById(R.id.img_compose).getAlpha(), 0.001f);

        editor.findViewById(R.id.btn_blur).performClick();
        Bitmap blurred = awaitShown(shown());
        // After blur the pixel at (1, 31) must change while (48, 16) stays as it was; after
        // vignette the corner's red must drop below 60% of Sweet's.
        assertTrue(blurred.getPixel(1, 31) != sweet.getPixel(1, 31));
        assertEquals(sweet.getPixel(48, 16), blurred.getPixel(48, 16));
        editor.findViewById(R.id.btn_vignette).performClick();
        Bitmap vignetted = awaitShown(blurred);
        assertTrue(Color.red(vignetted.getPixel(0, 0)) < Color.red(sweet.getPixel(0, 0)) * 0.6f);

        // A fling from x 400 to 100 moves to the next filter, Camellia, and the reverse fling
        // returns to Sweet.
        assertEquals("Camellia", fling(400, 100));
        assertEquals("Sweet", fling(100, 400));

        long t = SystemClock.uptimeMillis();
        // Holding a touch for 200 ms hides the composed image and shows the source; lifting the
        // finger shows the composed image again.
        touch(MotionEvent.ACTION_DOWN, t, t, 200);
        idle(200);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.img_compose).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_source).getVisibility());
        touch(MotionEvent.ACTION_UP, t, t + 300, 200);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_compose).getVisibility());

        Bitmap before = shown();
        // Random must pick a filter from the expanded row other than "Original".
        editor.findViewById(R.id.btn_random).performClick();
        awaitShown(before);
        String name = ((TextView) editor.findViewById(R.id.tv_filtername)).getText().toString();
        assertTrue(name, !name.equals("Original") && names(R.id.listview_expand).contains(name));
    }

    @Test
    public void skyFilterItemReplacesTheSky() throws Exception {
        // A solid 40x20 colour saved as PNG serves as the sky picture.
        Bitmap sunset = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        sunset.eraseColor(Color.rgb(255, 100, 50));
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.png");
        FileOutputStream out = new FileOutputStream(pic);
        sunset.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A local SkyFilter group built in code with one working item and one whose picPath names
        // a file that is not created.
        FilterGroup group = new FilterGroup();
        group.groupId = 9100;
        group.groupName = "Skies";
        group.filterType = FilterType.SkyFilter;
        group.resType = ResType.LOCAL;
        FilterInfo info = new FilterInfo();
        info.id = 910000;
        info.name = "Sunset";
        info.resType = ResType.LOCAL;
        info.picPath = pic.getAbsolutePath();
        group.filterInfos.add(info);
        FilterInfo broken = new FilterInfo();
        broken.id = 910001;
        broken.name = "Missing";
        broken.resType = ResType.LOCAL;
        broken.picPath = new File(pic.getParentFile(), "none.png").getAbsolutePath();
        group.filterInfos.add(broken);
        // It is added before openEditor, so the copy that openEditor passes to setDownloadArray
        // already contains it.
        FilterInfoManager.getInstance().addCommonGroup(group);
        try {
            openEditor();
            Bitmap result = pick("Skies", "Sunset");
            // The sky pixel takes the sunset colour and the ground pixel keeps its exact colour.
            assertColor(Color.rgb(255, 100, 50), result.getPixel(5, 5), 2);
            assertColor(GROUND, result.getPixel(90, 60), 0);
            assertEquals("Sunset", ((TextView) editor.findViewById(R.id.tv_filtername)).getText().toString());

            // Without its sky picture the item changes nothing and the spinner goes away.
            Dialog spinner = ShadowDialog.getLatestDialog();
            tap(R.id.listview_expand, "Missing");
            // Waits for a dialog other than the captured spinner to open and close.
            for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == spinner || busy()); i++) {
                idle(20);
            }
            assertTrue(ShadowDialog.getLatestDialog() != spinner && !busy());
            // assertSame shows that the failed item left the very same bitmap on screen.
            assertSame(result, shown());
        } finally {
            // Removed in finally so the group does not stay in the manager's list for other tests
            // if the test fails.
            FilterInfoManager.getInstance().getCommonGroupArray().remove(group);
        }
    }
}
