/*
 * Decodes bitmaps from the app's assets or from a file path, and returns null instead of throwing
 * when decoding fails. It also picks a size cap in pixels from a cell count and the app-wide
 * low-memory flag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinedor.paintlab.PrismaApplication;

import java.io.InputStream;

public class BitmapLoader {

    /**
     * The try-with-resources closes the asset stream after decoding, so a missing asset or a
     * decode error leaves bm null.
     */
    public static Bitmap loadAssetBitmap(String fileName) {
        Bitmap bm = null;
        try (InputStream stream = PrismaApplication.context.getAssets().open(fileName)) {
            bm = BitmapFactory.decodeStream(stream);

        } catch (Exception ex) {
        }
        return bm;
    }

    /**
     * Any exception is swallowed, so callers must treat a null result as failure.
     */
    public static Bitmap loadFileBitmap(String filePath) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * Counts 1 to 9 each get their own cap, lower when memory is low; for example 3 gives 640
     * normally and 480 in low memory. Any other count, including 0, falls back to 640.
     */
    public static int getMaxSizeForLevel(int cellCount){

        boolean enoughMemory = !PrismaApplication.isLowMemory;
        int maxSize = 640;

        switch (cellCount) {
            case 1:
                maxSize = enoughMemory ? 960 : 800;

                break;
            case 2:
                maxSize = enoughMemory ? 720 : 580;
                break;
            case 3:
                maxSize = enoughMemory ? 640 : 480;
                break;
            case 4:
                maxSize = enoughMemory ? 580 : 400;
                break;
            case 5:
                maxSize = enoughMemory ? 500 : 360;
                break;
            case 6:
                maxSize = enoughMemory ? 500 : 300;
                break;
            case 7:
                maxSize = enoughMemory ? 400 : 280;
                break;
            case 8:
                maxSize = enoughMemory ? 400 : 260;
                break;
            case 9:
                maxSize = enoughMemory ? 400 : 260;
                break;
        }
        return maxSize;
    }
}
