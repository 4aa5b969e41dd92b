/*
 * Process-wide singleton that keeps a copy of the camera's shot bitmaps until the editor collects
 * them. Every method synchronizes on the instance, so callers on different threads see a
 * consistent list.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Hands the camera's shots to the filter editor. Lists are copied in and out, so the camera may
 * clear its own list right after starting the editor.
 */
public class PhotoSourceManager {
    private static PhotoSourceManager instance;

    private final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public static synchronized PhotoSourceManager getInstance() {
        if (instance == null) {
            instance = new PhotoSourceManager();
        }
        return instance;
    }

    public synchronized void setPhotos(ArrayList<Bitmap> photos) {
        bitmaps.clear();
        // A null list simply leaves the store empty.
        if (photos != null) {
            bitmaps.addAll(photos);
        }
    }

    public synchronized ArrayList<Bitmap> getBitmaps() {
        // Returns a new list on each call. The Bitmap objects themselves are shared, not
        // duplicated.
        return new ArrayList<Bitmap>(bitmaps);
    }

    public synchronized void clearPhotos() {
        bitmaps.clear();
    }
}
