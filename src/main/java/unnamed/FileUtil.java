package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * The app's image work folder (created), without a trailing slash.
     */
    public static String getImageDir(Context context) {
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * A new, unique empty file in the cache folder; null when it cannot be made.
     */
    public static File getTempFile(Context context) {
        try {
            File dir = new File(context.getCacheDir(), "filter_temp");
            dir.mkdirs();
            return File.createTempFile("filter_", ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
