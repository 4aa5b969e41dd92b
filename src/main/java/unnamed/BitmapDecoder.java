package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /**
     * Decodes JPEG/PNG bytes subsampled by a power of two while both sides stay at least the
     * requested size; fallback is decoded when data gives nothing. Null when neither decodes.
     */
    public static Bitmap decodeBitmap(byte[] data, byte[] fallback, int reqWidth, int reqHeight) {
        Bitmap bitmap = decode(data, reqWidth, reqHeight);
        return bitmap != null || fallback == data ? bitmap : decode(fallback, reqWidth, reqHeight);
    }

    private static Bitmap decode(byte[] data, int reqWidth, int reqHeight) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
