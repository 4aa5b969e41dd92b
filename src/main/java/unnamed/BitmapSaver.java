package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes bitmaps to files on a worker thread (PNG for a .png path, JPEG otherwise); the callback
 * runs on the activity's UI thread after a successful write.
 */
public class BitmapSaver {
    private static BitmapSaver instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized BitmapSaver getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapSaver();
        }
        return instance;
    }

    public void save(final Bitmap bitmap, final String path, final Activity activity, final SaveCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = new FileOutputStream(path);
                    try {
                        boolean png = path.toLowerCase().endsWith(".png");
                        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
                    } finally {
                        out.close();
                    }
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSaved();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface SaveCallback {
        void onSaved();
    }
}
