/*
 * Turns picked photo Uris into bitmaps off the UI thread. start gathers the Uris, a new thread
 * decodes each one through decode and rotation, and progress and the final list are posted back
 * through a main-looper Handler. The listener field is read on the UI thread when each post runs,
 * so it may be set or replaced after start. The result keeps the input order and size, with null
 * wherever decoding failed.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.paintlab.PrismaApplication;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes picked photos (content:// or file:// Uris) on a worker thread, upright (EXIF) and with
 * the long side capped at the quality limit; one entry per Uri, null when a photo cannot be
 * decoded. The listener is called on the UI thread.
 */
public class PhotoProcessTask {
    private ProcessListener listener;
    private ArrayList<Uri> uris = new ArrayList<>();
    /**
     * Target for the longer bitmap side in pixels. It also drives the power-of-two subsampling in
     * decode.
     */
    private int qualityLimit = 1080;

    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    public void setUris(ArrayList<Uri> uris) {
        this.uris = uris;
    }

    public void setQualityLimit(int qualityLimit) {
        this.qualityLimit = qualityLimit;
    }

    /**
     * Decodes the given lists (the Uris set before when none are given).
     */
    @SafeVarargs
    public final void start(ArrayList<Uri>... lists) {
        // The elements are copied into a fresh list, so later changes to the caller's lists or to
        // uris do not affect the running thread.
        final ArrayList<Uri> all = new ArrayList<>();
        // A call with no arguments passes an empty array, so the stored uris are used. Passing any
        // lists ignores the stored uris.
        if (lists == null || lists.length == 0) {
            all.addAll(uris);
        } else {
            for (ArrayList<Uri> list : lists) {
                all.addAll(list);
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // Taken on the calling thread, so the reported duration covers thread start-up plus all
        // the decoding.
        final long startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Bitmap> bitmaps = new ArrayList<>();
                for (int i = 0; i < all.size(); i++) {
                    bitmaps.add(decode(all.get(i)));
                    // Integer percent after each photo: 3 Uris give 33, 66 and 100. An empty list
                    // skips the loop, and only onProcessed fires, with an empty list.
                    final int percent = (i + 1) * 100 / all.size();
                    // percent is captured per iteration, so each posted runnable reports its own
                    // step.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onProgress(percent);
                            }
                        }
                    });
                }
                // Posted after every progress post on the same Handler, so onProcessed always
                // follows the last onProgress.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProcessed(bitmaps, (int) (System.currentTimeMillis() - startTime));
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap decode(Uri uri) {
        try {
            ContentResolver resolver = PrismaApplication.context.getContentResolver();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels, so the sample size
            // can be chosen before the real decode.
            opts.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int longSide = Math.max(opts.outWidth, opts.outHeight);
            // Zero or negative bounds mean the stream could not be read as an image.
            if (longSide <= 0) {
                return null;
            }
            int sample = 1;
            // Doubles the sample while the halved side still reaches the limit. For a 4000 px side
            // and limit 1080: 4000/2=2000 passes, so sample becomes 2; 4000/4=1000 fails, so the
            // decode yields 2000 px, still at or above the limit.
            while (longSide / (sample * 2) >= qualityLimit) {
                sample *= 2;
            }
            // The second pass decodes pixels at the chosen sample from a freshly opened stream,
            // because the bounds pass consumed the first one.
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // Never enlarges, because min with 1 leaves smaller images alone. In the 2000 px
            // example the scale is 1080/2000 = 0.54, which lands on 1080.
            float scale = Math.min(1f, qualityLimit / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            // Rotation goes into the same matrix after scaling, so a single createBitmap both
            // resizes and turns the image upright.
            matrix.postRotate(rotation(resolver, uri));
            // When neither scaling nor rotation is needed, the copy is skipped and the decoded
            // bitmap itself is returned.
            if (!matrix.isIdentity()) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the EXIF orientation tag to the degrees to rotate. Mirrored or other orientations, and
     * any read failure, give 0.
     */
    private static int rotation(ContentResolver resolver, Uri uri) {
        try {
            InputStream in = resolver.openInputStream(uri);
            try {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                return orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Both callbacks run on the main thread through the Handler created in start.
     */
    public interface ProcessListener {
        void onProgress(int progress);

        void onProcessed(ArrayList<Bitmap> bitmaps, int durationMs);
    }
}
