/*
 * Serves a list of image files through the content provider interface, so code that queries
 * MediaStore images sees only them. install registers the provider and empties the list, and add
 * appends a file and returns its Uri. query and openFile both read that same static list. Ids are
 * 1-based positions in the list, so the newest file has the highest id.
 */
package com.brinedor.camera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Test helper: the device's MediaStore images, served by a provider registered for "media". */
public class TestMedia extends ContentProvider {
    /**
     * Static because Robolectric creates the provider instance itself; the list keeps its contents
     * across tests until install clears it.
     */
    private static final ArrayList<File> files = new ArrayList<File>();

    /** Registers the provider with no images. */
    public static void install() {
        files.clear();
        Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
    }

    /** Adds an image file with these bytes; returns its content Uri. */
    public static Uri add(byte[] bytes) throws IOException {
        // The name uses the index before the file is added, while the Uri uses the size after, so
        // the first file is media0.img with id 1.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media" + files.size() + ".img");
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
        files.add(f);
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(files.size()));
    }

    /** A PNG photo of w x h: the upper half sky (85,170,255), the lower half ground (170,85,0). */
    public static byte[] photo(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Fills the ground colour first, then paints the top h / 2 rows as sky; with an odd h, the
        // extra middle row stays ground.
        bmp.eraseColor(Color.rgb(170, 85, 0));
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w; x++) {
                bmp.setPixel(x, y, Color.rgb(85, 170, 255));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Counts down from the highest id, so rows come newest first; the Uri, selection,
        // arguments and sort order are all ignored.
        for (int i = files.size(); i >= 1; i--) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // The _ID column gets the id as a long, and every other requested column gets the
                // text Camera.
                row[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? (long) i : "Camera";
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Maps the id back to the list, so a Uri ending in 1 opens files.get(0); the file is
        // always opened read-only, whatever mode is asked for.
        return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
