/*
 * Tests the editor's style filters against a StyleServer started for each test. setUp points the
 * material host preference at that server, writes a photo that is red on the left and blue on the
 * right, opens the editor on it and opens the "Free" folder. The tests then pick items F1 and F2
 * in listview_expand. awaitResult waits for the upload count, the editor's isRequestingPrisma
 * flag, a BitmapSaver barrier and the progress dialog's timed close. idle runs the main looper and
 * sleeps so that background threads can progress, and tearDown stops the server.
 */
package com.brinedor.starcamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.coolart.R;
import com.brinedor.stubserver.MaterialServer;
import com.brinedor.stubserver.StyleServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.BitmapSaver;
import unnamed.ConfigManager;
import unnamed.ProgressDialog2;

/** The editor's style (Prisma) filters through the style server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleFilterTest {
    /**
     * The application's SharedPreferences "SP" carries the host and URL settings that the tests
     * change.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts uploads through requestCount; stopped in tearDown.
     */
    private StyleServer server;
    private PhotoAddFilterActivity editor;

    @Before
    public void setUp() throws Exception {
        server = StyleServer.startFor(app);
        // The editor's filter list also asks the material server (setting material_host) for groups: none here (404).
        app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                .putString(MaterialServer.HOST_PREF, Uri.parse(server.url()).getEncodedAuthority()).commit();
        // A photo whose left half is red and right half blue, darker towards the top.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The red channel on the left and the blue channel on the right run from 100 at the top to
        // 249 at the bottom (for example 225 at y = 250), while the other channels stay at 20.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                photo.setPixel(x, y, x < 200 ? Color.rgb(100 + y / 2, 20, 20) : Color.rgb(20, 20, 100 + y / 2));
            }
        }
        File file = new File(app.getFilesDir(), "photo.jpg");
        OutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        ArrayList<String> uris = new ArrayList<String>();
        uris.add(Uri.fromFile(file).toString());
        Intent intent = new Intent(app, PhotoAddFilterActivity.class).putExtra("PHOTO_FROM_ALBUM", true)
                .putStringArrayListExtra("URIS_FROM_ALBUM", uris);
        editor = Robolectric.buildActivity(PhotoAddFilterActivity.class, intent).setup().get();
        ImageView source = (ImageView) editor.findViewById(R.id.img_source);
        // Waits up to 500 idle rounds, about 5 s, for the source photo to be loaded into
        // img_source.
        for (int i = 0; i < 500 && source.getDrawable() == null; i++) {
            idle();
        }
        // The items F1 and F2 that the tests click are looked up in listview_expand after this.
        click(R.id.listview_folder, "Free");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void styleFilterShowsServerResultCachesItAndRemovesColour() throws Exception {
        View f1 = click(R.id.listview_expand, "F1");
        Bitmap first = awaitResult(1);
        // The result has the photo's width of 400.
        assertEquals(400, first.getWidth());

        click(R.id.listview_expand, "F2");
        Bitmap second = awaitResult(2);
        // Different styles must differ by a channel-sum distance of more than 30 at the same
        // pixel.
        assertTrue(distance(first.getPixel(100, 150), second.getPixel(100, 150)) > 30);

        // Chosen again: the saved result, no new upload.
        f1.performClick();
        // About 200 ms of idling; the count must stay at 2, which proves that no upload was made
        // for the repeated choice.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(2, server.requestCount());
        assertTrue(distance(shown().getPixel(100, 150), first.getPixel(100, 150)) < 20);

        // Remove colour: the style's brightness with the photo's colours (red left, blue right).
        View removeColour = editor.findViewById(R.id.btn_removecolor);
        assertEquals(View.VISIBLE, removeColour.getVisibility());
        removeColour.performClick();
        Bitmap merged = shown();
        // At y = 250 the photo has red 225 on the left and blue 225 on the right, so margins of 40
        // show the colours came from the photo.
        int left = merged.getPixel(100, 250), right = merged.getPixel(300, 250);
        assertTrue(Color.red(left) > Color.blue(left) + 40 && Color.blue(right) > Color.red(right) + 40);
    }

    @Test
    public void aCancelledStyleRequestKeepsTheShownResult() throws Exception {
        click(R.id.listview_expand, "F1");
        Bitmap first = awaitResult(1);
        click(R.id.listview_expand, "F2");
        // Sleeps without idling, up to about 5 s, until the editor has queued the F2 upload.
        for (int i = 0; i < 500 && editor.uploadRequests.isEmpty(); i++) {
            Thread.sleep(10); // the main looper stays still, so the answer waits until after the cancel
        }
        // Cancels the dialog shown last while the F2 upload is still pending.
        ShadowDialog.getLatestDialog().cancel();
        // Lets the server receive the second upload and the editor clear its flag.
        for (int i = 0; i < 500 && (server.requestCount() < 2 || editor.isRequestingPrisma); i++) {
            idle();
        }
        // Moves the clock past the editor's wait so any delayed step has run; the F1 result must
        // still be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ConfigManager.getInstance(app).intervalSeconds + 1));
        assertFalse(editor.isRequestingPrisma);
        assertTrue(distance(shown().getPixel(100, 150), first.getPixel(100, 150)) < 20);
    }

    @Test
    public void offlineAndFailedUploadsShowDialogsAndGoBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View f1 = click(R.id.listview_expand, "F1");
        // Offline, choosing F1 shows the network error, leaves the item unselected and uploads
        // nothing.
        assertEquals(app.getString(R.string.network_error_content), dialogText());
        assertFalse(selected(f1));
        assertEquals(0, server.requestCount());

        shadowOf(cm).setActiveNetworkInfo(online);
        // A server error, then an answer that is not an image.
        int[] statuses = {503, 200};
        // Each status gets a fresh server, and the style URL preference is pointed at it. After
        // polling for the busy dialog, the server is stopped and the dialog is closed with its yes
        // button, so the next round starts clean.
        for (int status : statuses) {
            HttpServer failing = failingServer(status);
            app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString(StyleServer.URL_PREF,
                    "http://127.0.0.1:" + failing.getAddress().getPort() + "/style").commit();
            f1.performClick();
            for (int i = 0; i < 500 && !app.getString(R.string.toomanyactiveuser).equals(dialogText()); i++) {
                idle();
            }
            failing.stop(0);
            assertEquals(app.getString(R.string.toomanyactiveuser), dialogText());
            assertFalse(selected(f1));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        }
    }

    /** Waits for the n-th upload to be answered and saved, then lets the code's wait pass; returns the image shown. */
    private Bitmap awaitResult(int n) throws Exception {
        // Polls up to 500 idle rounds until the server has seen n uploads and the editor's request
        // flag is clear.
        for (int i = 0; i < 500 && (server.requestCount() < n || editor.isRequestingPrisma); i++) {
            idle();
        }
        // The results are saved on BitmapSaver's one worker: a later save ends after them.
        final boolean[] saved = {false};
        // The flag sits in an array so that the anonymous callback can set it; the loop below
        // idles until onSaved has run.
        BitmapSaver.getInstance(app).save(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
                new File(app.getCacheDir(), "barrier.png").getPath(), editor, new BitmapSaver.SaveCallback() {
                    @Override
                    public void onSaved() {
                        saved[0] = true;
                    }
                });
        for (int i = 0; i < 500 && !saved[0]; i++) {
            idle();
        }
        // Answered: the progress dialog stays until the code's wait has passed.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Requires a showing ProgressDialog2 at this point; a plain Dialog fails the check.
        assertTrue(progress instanceof ProgressDialog2 && progress.isShowing());
        // Advances the main looper's clock by intervalSeconds + 1 seconds, after which the dialog
        // must be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ConfigManager.getInstance(app).intervalSeconds + 1));
        assertFalse(progress.isShowing());
        // Exactly n uploads: none were repeated while the test waited.
        assertEquals(n, server.requestCount());
        return shown();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_compose)).getDrawable()).getBitmap();
    }

    private View click(int listId, String name) {
        // Only the list's first child is searched, as the row that holds the item cells.
        ViewGroup row = (ViewGroup) ((ViewGroup) editor.findViewById(listId)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            View cell = row.getChildAt(i);
            // Matches on the text of screens_item_name; if no cell matches, an AssertionError is
            // thrown. One idle round follows the click.
            if (name.equals(((TextView) cell.findViewById(R.id.screens_item_name)).getText().toString())) {
                cell.performClick();
                idle();
                return cell;
            }
        }
        throw new AssertionError("no item " + name);
    }

    private static boolean selected(View cell) {
        return cell.findViewById(R.id.screens_item_selected).getVisibility() == View.VISIBLE;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog, when it is not showing, or when it has no
        // R.id.textview.
        TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.textview);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Sum of the absolute channel differences, from 0 to 765; for example (100,20,20) against
     * (120,20,60) gives 60.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    private static HttpServer failingServer(final int status) throws Exception {
        // Port 0 lets the system pick a free port, which the test then reads with
        // getAddress().getPort().
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Every path gets this HTML body with the given status; with 200 the upload
                // succeeds but the answer is not an image.
                byte[] body = "<html>busy</html>".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        failing.start();
        return failing;
    }

    private static void idle() {
        // Runs the main-looper tasks that are due without moving the clock, then sleeps 10 ms for
        // worker threads; an interrupt is rethrown unchecked.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
