/*
 * Downloads an image over HTTP and decodes it, blocking the calling thread until it finishes or
 * fails.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlBitmapLoader {

    /**
     * Blocking download and decode; null on any failure or a non-2xx answer.
     */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows 10 s to connect and 15 s between reads, so a stalled server ends in null
            // instead of waiting indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Integer division keeps only the hundreds digit, so statuses 200 to 299 pass while
            // 404 or 500 return null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream itself returns null for data that is not an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early null return and any exception.
                conn.disconnect();
            }
        }
    }
}
