/*
 * Exercises the filter-material store against a local MaterialServer. The main tile opens the
 * group list, a card opens a gallery, and the gallery downloads, installs and applies a group.
 * Paid groups send a purchase request and install only once marked bought, and a dead server
 * leaves only the built-in groups. Each test starts with the FilterInfoManager singleton cleared
 * through reflection and with a fresh server, which is stopped afterwards. Asynchronous loading is
 * awaited with waitFor, which advances the main looper and sleeps so background threads progress.
 * The helpers chain openMaterialList, then openGallery, then download; downloadInto and apply
 * drive the photo editor's filter bar.
 */
package com.brinedor.starcamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.camera.TestMedia;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.Launcher;
import com.brinedor.paintlab.PrismaMainActivity;
import com.brinedor.prisma.AppPayHelpr;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.camera.model.FilterInfoManagerTest;
import com.brinedor.starcamera.commonview.FilterLandView;
import com.brinedor.stubserver.MaterialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import unnamed.MaterialApi;
import unnamed.SharedPrefsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterStoreTest {
    /**
     * Started anew for every test in setUp; its url() and host() supply the addresses tests plug
     * into the app.
     */
    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        // The clear runs before the server starts, so no manager left by an earlier test carries
        // groups from that test's server.
        restart();
        server = MaterialServer.startFor(RuntimeEnvironment.getApplication());
    }

    /** Drops the manager, as a restart does: the next one reads the saved archive. */
    static void restart() throws Exception {
        // Relies on the private static field being named "instance"; renaming it makes every test
        // here fail in setUp with NoSuchFieldException.
        Field f = FilterInfoManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs at most 500 rounds, each advancing the main looper by 20 ms of scheduler time and
     * sleeping 10 ms of real time, about 5 s of wall time at worst. The final assertTrue turns a
     * timeout into a test failure. Exceptions thrown by done propagate.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * Assumes the id belongs to a TextView under root; a missing id gives a NullPointerException
     * rather than an assertion message.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Main tile → the material list, filled with the built-in groups and the server's groups. */
    private FilterRecycleViewActivity openMaterialList() throws Exception {
        PrismaMainActivity main = Launcher.start().get();
        main.findViewById(R.id.item_material).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterRecycleViewActivity.class.getName(), next.getComponent().getClassName());
        final FilterRecycleViewActivity list = Robolectric.buildActivity(FilterRecycleViewActivity.class, next).setup().get();
        final RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_list);
        // Nine items are a header plus eight group cards: four from the server and four built-in,
        // per the names checked below.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return recycler.getAdapter().getItemCount() == 9;
            }
        });
        return list;
    }

    @Test
    public void mainTileListsBuiltInAndServerGroups() throws Exception {
        RecyclerView recycler = (RecyclerView) openMaterialList().findViewById(R.id.recycler_list);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // Position 0 is the header row, and its laid-out height must equal header_recycler_height.
        assertEquals(recycler.getResources().getDimensionPixelSize(R.dimen.header_recycler_height),
                recycler.findViewHolderForAdapterPosition(0).itemView.getHeight());
        String[] names = {"Autumn", "Velvet", "Ink", "Sky", "Free", "Jazzy", "Nostalgia", "Pure"};
        // Indexed with min(p - 1, 4), so positions 1, 3 and 4 expect "Download", position 2 "??"
        // and positions 5 to 8 all "Apply".
        String[] buttons = {"Download", "??", "Download", "Download", "Apply"};
        for (int p = 1; p < 9; p++) {
            // Holders are created and bound directly instead of read from the layout, so cards
            // scrolled off screen are checked too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(p));
            adapter.bindViewHolder(holder, p);
            assertEquals(names[p - 1], text(holder.itemView, R.id.tv_filter_name));
            // "3 filters" must appear exactly on positions 1 to 3 and nowhere else.
            assertEquals("3 filters".equals(text(holder.itemView, R.id.tv_premium)), p <= 3);
            assertEquals(buttons[Math.min(p - 1, 4)], text(holder.itemView, R.id.btn_buy));
        }
        Locale before = Locale.getDefault();
        // The default locale changes only around the bind and is restored before the assertion, so
        // later tests see the original locale whatever the result. View type 1 is assumed to be
        // the card type, and position 2 must give the localized name.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 1);
        adapter.bindViewHolder(holder, 2);
        Locale.setDefault(before);
        assertEquals("絲絨", text(holder.itemView, R.id.tv_filter_name));
    }

    private FilterGalleryActivity openGallery(FilterRecycleViewActivity list, int position) {
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_list);
        // Scrolling and idling 100 ms lays out the target card; findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        recycler.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        // The card must start the gallery for a result with request code 120.
        assertEquals(120, next.requestCode);
        return Robolectric.buildActivity(FilterGalleryActivity.class, next.intent).setup().get();
    }

    /**
     * Clicks the gallery's download button and polls until the latest dialog's processtextview,
     * trimmed, reads endText. A dialog from an earlier download already showing that text would
     * match at once, so callers reset ShadowDialog between downloads.
     */
    private static void download(final FilterGalleryActivity gallery, final String endText) throws Exception {
        gallery.findViewById(R.id.btn_download).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && endText.equals(
                        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.processtextview).trim());
            }
        });
    }

    @Test
    public void cardOpensGalleryThatDownloadsInstallsAndAppliesInTheCamera() throws Exception {
        FilterGalleryActivity gallery = openGallery(openMaterialList(), 1);
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.pager_content)).getAdapter().getCount());
        assertNotNull(gallery.findViewById(R.id.circle_indicator));
        assertEquals("Autumn", text(gallery.getWindow().getDecorView(), R.id.tv_name));
        // The two views together must read "1 / 3", the first of three pages.
        assertEquals("1 / 3", text(gallery.getWindow().getDecorView(), R.id.txt_number) + text(gallery.getWindow().getDecorView(), R.id.tv_total_num));
        assertEquals("Download", text(gallery.getWindow().getDecorView(), R.id.filter_use_text));

        download(gallery, "Congratulations! Download completed.");
        assertEquals("Apply", text(gallery.getWindow().getDecorView(), R.id.filter_use_text));
        Application app = RuntimeEnvironment.getApplication();
        // The first broadcast sent after the download must be ACTION_MATERIAL_NEW.
        assertEquals(MaterialApi.ACTION_MATERIAL_NEW, shadowOf(app).getBroadcastIntents().get(0).getAction());
        // A newly installed group is expected at index 0 of the common group list, with its LUT
        // file on disk and its icon URL pointing at this server.
        FilterGroup installed = FilterInfoManager.getInstance().getCommonGroupArray().get(0);
        assertEquals(3001, installed.groupId);
        assertTrue(new File(installed.filterInfos.get(0).lutPath).isFile());
        assertEquals("Autumn filters", installed.description);
        assertEquals(server.url("/material/img/G4/a-23.png"), installed.filterInfos.get(0).icon);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA granted, the same button, now reading "Apply", starts ActivityCameraNew with
        // filter id 300100 and group id 3001 as extras and finishes the gallery.
        gallery.findViewById(R.id.btn_download).performClick();
        Intent camera = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActivityCameraNew.class.getName(), camera.getComponent().getClassName());
        assertEquals(300100, camera.getIntExtra("SelectedInfoId", -1));
        assertEquals(3001, camera.getIntExtra("SelectedGroupId", -1));
        assertTrue(gallery.isFinishing());

        // awaitArchive waits for the saved archive, and restart forces the next getInstance to
        // read it, so the install must survive a reload with the same lutPath.
        FilterInfoManagerTest.awaitArchive();
        restart();
        assertEquals(installed.filterInfos.get(0).lutPath, FilterInfoManager.getInstance().getFilterInfoById(300100).lutPath);
    }

    /**
     * Detects a purchase request only through a log line tagged "AppPayHelpr" that starts with
     * "purchase <sku>:", so a change to that message text breaks these checks.
     */
    private static boolean purchaseRequested(String sku) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppPayHelpr")) {
            if (item.msg.startsWith("purchase " + sku + ":")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void paidGroupAsksTheBillingStandInAndDownloadsOnceBought() throws Exception {
        FilterRecycleViewActivity list = openMaterialList();
        FilterGalleryActivity gallery = openGallery(list, 2);
        View root = gallery.getWindow().getDecorView();
        // A paid group shows the price text and its icon; a click logs a purchase request for
        // PAID_SKU but installs nothing and leaves the text as it was.
        assertEquals("Get it for ??", text(root, R.id.filter_use_text));
        assertEquals(View.VISIBLE, root.findViewById(R.id.filter_use_icon).getVisibility());
        gallery.findViewById(R.id.btn_download).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(purchaseRequested(MaterialServer.PAID_SKU));
        assertFalse(FilterInfoManager.getInstance().isGroupExistById(3002));
        assertEquals("Get it for ??", text(root, R.id.filter_use_text));

        // Once the SKU is marked purchased, reopening the same card from the same list shows
        // "Download", and the download installs group 3002.
        SharedPrefsHelper.setPurchased(MaterialServer.PAID_SKU, true);
        gallery = openGallery(list, 2);
        assertEquals("Download", text(gallery.getWindow().getDecorView(), R.id.filter_use_text));
        download(gallery, "Congratulations! Download completed.");
        assertTrue(FilterInfoManager.getInstance().isGroupExistById(3002));

        // The buy-all screen requests the all-buy product but does not mark it purchased by
        // itself.
        FilterBuyAllActivity buyAll = Robolectric.buildActivity(FilterBuyAllActivity.class).setup().get();
        buyAll.findViewById(R.id.buyallbutton).performClick();
        assertTrue(purchaseRequested(AppPayHelpr.getAllBuyProductId(buyAll)));
        assertFalse(SharedPrefsHelper.isPurchased(AppPayHelpr.getAllBuyProductId(buyAll)));
    }

    @Test
    public void filterListActivityShowsLandViewRowsAndOpensTheGallery() throws Exception {
        FilterListActivity activity = Robolectric.buildActivity(FilterListActivity.class).setup().get();
        final ListView rows = (ListView) activity.findViewById(R.id.lst_filter);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // This list has no header, so its eight rows are the eight groups; row 1 must be a
                // FilterLandView for the paid group.
                return rows.getAdapter().getCount() == 8;
            }
        });
        View paid = rows.getAdapter().getView(1, null, rows);
        assertTrue(paid instanceof FilterLandView);
        assertEquals("3 filters", text(paid, R.id.txt_detail));
        assertEquals("Get it for ??", text(paid, R.id.filter_use_text));
        assertEquals("Download", text(rows.getAdapter().getView(0, null, rows), R.id.filter_use_text));
        assertEquals("Apply", text(rows.getAdapter().getView(7, null, rows), R.id.filter_use_text));

        // An item click on row 1 starts the gallery for a result with request code 120, showing
        // Velvet.
        rows.performItemClick(paid, 1, 1);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(120, next.requestCode);
        FilterGalleryActivity gallery = Robolectric.buildActivity(FilterGalleryActivity.class, next.intent).setup().get();
        assertEquals("Velvet", text(gallery.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void prismaGroupDownloadInstallsItAndAnnouncesIt() throws Exception {
        // Position 3 opens Ink, whose install fills prismaInfos rather than LUT filters, with
        // first item 30031 named "Brush".
        FilterGalleryActivity gallery = openGallery(openMaterialList(), 3);
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.pager_content)).getAdapter().getCount());
        download(gallery, "Congratulations! Download completed.");
        assertEquals(MaterialApi.ACTION_MATERIAL_NEW,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        FilterGroup ink = FilterInfoManager.getInstance().getFilterGroupById(3003);
        assertEquals(30031, ink.prismaInfos.get(0).id);
        assertEquals("Brush", ink.prismaInfos.get(0).name);
    }

    @Test
    public void failedListLeavesBuiltInsAndFailedDownloadSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starting and at once stopping a second server leaves the app aimed at an address that no
        // longer answers, so the list load fails. The later HOST_PREF write aims it back at the
        // live server.
        MaterialServer.startFor(app).stop();
        final RecyclerView recycler = (RecyclerView) Robolectric.buildActivity(FilterRecycleViewActivity.class)
                .setup().get().findViewById(R.id.recycler_list);
        // Five items are the header plus the four built-in groups. A further 3 s of idling checks
        // that no server groups arrive late.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return recycler.getAdapter().getItemCount() == 5;
            }
        });
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(5, recycler.getAdapter().getItemCount());

        app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString(MaterialServer.HOST_PREF, server.host()).commit();
        FilterGalleryActivity gallery = openGallery(openMaterialList(), 1);
        // The temp group's zip URL is replaced after the gallery opens. The first download fetches
        // 0.zip and the second the list path, which returns no archive. Both must end in "Download
        // Failed!".
        FilterInfoManager.getInstance().getTempGroup().groupZipUrl = server.url("/material/zip/0.zip");
        download(gallery, "Download Failed!");
        ShadowDialog.reset();
        FilterInfoManager.getInstance().getTempGroup().groupZipUrl = server.url(MaterialServer.LIST_PATH); // no archive
        download(gallery, "Download Failed!");
        // After a failure the dialog can be cancelled, group 3001 is not installed, no broadcast
        // is sent, and the button still reads "Download".
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertFalse(FilterInfoManager.getInstance().isGroupExistById(3001));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty()); // no new material announced
        assertEquals("Download", text(gallery.getWindow().getDecorView(), R.id.filter_use_text));
    }

    /**
     * Cells sit in the first child of the horizontal list. The index is found by the text of
     * screens_item_name, and -1 means no cell carries that name.
     */
    private static int cell(View bar, int listId, String name) {
        ViewGroup row = (ViewGroup) ((ViewGroup) bar.findViewById(listId)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (name.equals(text(row.getChildAt(i), R.id.screens_item_name))) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(View bar, int listId, int index) {
        ((ViewGroup) ((ViewGroup) bar.findViewById(listId)).getChildAt(0)).getChildAt(index).performClick();
    }

    /** Taps the group's cell in the editor's folder row, downloads it in the gallery that opens and returns with its first item. */
    private static void downloadInto(PhotoAddFilterActivity editor, View bar, String group) throws Exception {
        tap(bar, R.id.listview_folder, cell(bar, R.id.listview_folder, group));
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        // The editor starts the gallery for a result with request code 189.
        assertEquals(189, next.requestCode);
        FilterGalleryActivity gallery = Robolectric.buildActivity(FilterGalleryActivity.class, next.intent).setup().get();
        ShadowDialog.reset();
        download(gallery, "Congratulations! Download completed.");
        // After the download a second click ends the gallery with RESULT_OK. Its result intent is
        // then passed to the editor through receiveResult, because Robolectric does not deliver
        // results between separately built activities.
        gallery.findViewById(R.id.btn_download).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        shadowOf(editor).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
    }

    /**
     * Taps the filter's cell in the expanded row and waits until the editor shows that filter's
     * name and the latest dialog is hidden, then returns the composed bitmap.
     */
    private static Bitmap apply(final PhotoAddFilterActivity editor, View bar, final String filter) throws Exception {
        tap(bar, R.id.listview_expand, cell(bar, R.id.listview_expand, filter));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return filter.equals(text(editor.getWindow().getDecorView(), R.id.tv_filtername)) && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_compose)).getDrawable()).getBitmap();
    }

    @Test
    public void editorGetsGroupsFromTheGalleryAndAppliesTheirFilters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The editor is opened from the album with a 60x40 photo written to the cache directory.
        File file = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(TestMedia.photo(60, 40));
        out.close();
        Intent start = new Intent(app, PhotoAddFilterActivity.class).putExtra("PHOTO_FROM_ALBUM", true)
                .putStringArrayListExtra("URIS_FROM_ALBUM", new ArrayList<String>(Arrays.asList(Uri.fromFile(file).toString())));
        final PhotoAddFilterActivity editor = Robolectric.buildActivity(PhotoAddFilterActivity.class, start).setup().get();
        final View bar = editor.findViewById(R.id.listview_filter);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits past index 0, since the folder row's first cell is "More" and Autumn
                // appears only once the online list has loaded.
                return cell(bar, R.id.listview_folder, "Autumn") > 0;
            }
        });
        assertEquals(8, cell(bar, R.id.listview_folder, "Autumn")); // More, Ink (free, moved up), Sky, 4 built-in, Velvet
        downloadInto(editor, bar, "Autumn");
        assertEquals(2, cell(bar, R.id.listview_folder, "Autumn")); // installed groups now come right after Ink
        Bitmap source = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_source)).getDrawable()).getBitmap();
        // Amber must change the pixel at (30, 30) of the composed image compared with the source.
        assertNotEquals(source.getPixel(30, 30), apply(editor, bar, "Amber").getPixel(30, 30));

        downloadInto(editor, bar, "Sky");
        Bitmap dawn = apply(editor, bar, "Dawn");
        assertNotEquals(source.getPixel(5, 5), dawn.getPixel(5, 5)); // the sky is replaced, the ground kept
        assertEquals(source.getPixel(30, 35), dawn.getPixel(30, 35));
    }
}
