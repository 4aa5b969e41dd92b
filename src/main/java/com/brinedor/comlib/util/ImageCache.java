/*
 * Holds one shared, mutable compression format and two static storage queries that pass straight
 * through to Environment and StatFs.
 */
package com.brinedor.comlib.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Image-cache settings and the storage checks made before caching.
 */
public class ImageCache {

    public static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /** Bytes free for this app on the file system holding the path, as the platform's StatFs reports them. */
    public static long getUsableSpace(File path) {
        StatFs stats = new StatFs(path.getPath());
        // Both factors are widened to long before multiplying: 4096-byte blocks times 1,000,000
        // free blocks is 4,096,000,000, which is past the int maximum.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }
}
