/*
 * Computes and creates the app's save, storage and video folders on external storage, and writes
 * bitmaps as uniquely named JPEGs into the save folder. The save folder comes from a private
 * preferences file written by setSavePath, with a Pictures subfolder as the fallback. scanFile
 * asks the media scanner to index a written file.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.brinedor.paintlab.PrismaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where saved photos go: the folder chosen in FileSystemActivity (kept in preferences), by default
 * Pictures/CoolArt on external storage.
 */
public class ShareImageSaver {
    private static final String PREFS = "ShareImageSaver";
    private static final String KEY_SAVE_PATH = "savePath";
    private static final String APP_FOLDER = "CoolArt";

    public static String getSavePath() {
        // The default is computed on every call, so it follows the current external storage
        // location.
        String def = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                APP_FOLDER).getAbsolutePath();
        String path = PrismaApplication.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_SAVE_PATH, def);
        // Creates the folder and any parents on every read. An existing folder is left as it is,
        // and the result of mkdirs is not checked.
        new File(path).mkdirs();
        return path;
    }

    /**
     * The path is neither checked nor created here; getSavePath creates it on the next read.
     */
    public static void setSavePath(String path) {
        PrismaApplication.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_SAVE_PATH, path).apply();
    }

    public static String getStorageDirPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static File getVideoDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), APP_FOLDER);
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes the bitmap as a JPEG with a new name into the save folder; null on failure.
     */
    public static File saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            // A timestamp with one-second resolution, formatted in Locale.US so the digits are
            // always ASCII.
            String base = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            File dir = new File(getSavePath());
            File file = new File(dir, base + ".jpg");
            // Two saves within the same second do not overwrite each other: if base.jpg exists,
            // base_1.jpg is tried, then base_2.jpg, and so on.
            for (int i = 1; file.exists(); i++) {
                file = new File(dir, base + "_" + i + ".jpg");
            }
            OutputStream out = new FileOutputStream(file);
            try {
                // An encode that reports failure returns null, and the finally still closes the
                // stream.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    return null;
                }
            } finally {
                out.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as scanMediaFile.
     */
    public static void scanFile(String path, Context context) {
        scanMediaFile(path, context);
    }

    public static void scanMediaFile(String path, Context context) {
        // Passes no MIME type and no completion callback. The scan runs asynchronously after this
        // method returns.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
