/*
 * Resolves the app-private "onlineRes" directory from the application context and stores or
 * restores one object in its "filter_archive_new" file through ObjectSerializer. saveFilterArchive
 * and loadFilterArchive share that path, so a later load returns what the last save wrote. Every
 * method needs PrismaApplication.context to be set before it is called.
 */
package unnamed;

import android.content.Context;

import com.brinedor.paintlab.PrismaApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OnlineResCache {
    public OnlineResCache() {
    }

    /**
     * Called for every path built in this package, so each call touches the file system. getDir
     * already creates the directory, and mkdirs covers the case where it has since been removed.
     */
    public static String getOnlineResDir() {
        File onlineCacheFile = PrismaApplication.context.getDir("onlineRes", Context.MODE_PRIVATE);
        String path = onlineCacheFile.getAbsolutePath();
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return path;
    }

    /**
     * I/O errors are printed and not reported to the caller, who cannot tell whether the archive
     * was written. The stream is closed in finally, whether or not serialization succeeded.
     */
    public static void saveFilterArchive(Object archive) {
        ObjectSerializer dataSerializer = new ObjectSerializer();
        File archiveCacheFile = new File(getOnlineResDir() + "/filter_archive_new");
        BufferedOutputStream os = null;
        try {
            archiveCacheFile.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(archiveCacheFile));
            dataSerializer.serialize(os, archive);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }

            }
        }
    }

    /**
     * Returns null when the file does not exist or reading fails. Callers cannot tell these cases
     * apart from a stored null.
     */
    public static Object loadFilterArchive() {
        ObjectSerializer dataSerializer = new ObjectSerializer();
        File archiveCacheFile = new File(getOnlineResDir() + "/filter_archive_new");
        BufferedInputStream bufferedInputStream = null;
        Object result = null;
        try {
            if (archiveCacheFile.exists()) {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(archiveCacheFile));
                result = dataSerializer.deserialize(bufferedInputStream);

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
}
