package com.brinedor.comlib.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * Image-cache settings and the storage checks made before caching.
 */
public class ImageCache {

    public static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /** Bytes free for this app on the file system holding the path (or its nearest existing parent). */
    public static long getUsableSpace(File path) {
        while (path != null && !path.exists()) {
            path = path.getParentFile();
        }
        return path == null ? 0 : path.getUsableSpace();
    }
}
