/*
 * Two file helpers: one writes a byte array to a path, and the other extracts a zip archive into a
 * folder, checking each entry's resolved path against that folder.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * Returns false without touching the disk when either argument is null. It also returns false,
     * after printing the stack trace, if opening or writing fails; an existing file is
     * overwritten.
     */
    public static boolean writeDataToFile(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing is tried whatever happened, and a failure to close is ignored, so true
            // reflects only the write call.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Extracts every entry under destFolder, keeping the entry paths; entries that would land
     * outside destFolder are refused.
     */
    public static void unzipFile(File zipFile, String destFolder) throws IOException {
        File dest = new File(destFolder);
        dest.mkdirs();
        // The trailing separator stops a sibling such as dest2 from passing the prefix test for
        // dest. It also makes an entry that resolves to the folder itself, such as "./", fail the
        // test.
        String destPath = dest.getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            byte[] buf = new byte[8192];
            for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
                ZipEntry entry = en.nextElement();
                File out = new File(dest, entry.getName());
                // An entry like "../x" resolves outside and aborts the whole extraction, leaving
                // any files already written in place.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here because a file's directory entry may be missing or
                // may come after the file.
                out.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zf.close();
        }
    }
}
