/*
 * Computes the MD5 digest of a file's contents to serve as the upload signature.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SignUtil {

    /**
     * The upload signature: the lowercase hex MD5 of the file's bytes, or "" when unreadable.
     */
    public static String sign(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Reads in 8 KB chunks, so large files are hashed without being loaded whole. A
                // read of -1 at end of file ends the loop.
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Masking with 0xff maps negative bytes to 0 to 255, and %02x pads them: byte -1
                // gives ff and byte 5 gives 05, for 32 hex characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing file, returns an empty string instead of throwing.
            return "";
        }
    }
}
