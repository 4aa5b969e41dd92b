/*
 * Replaces MediaStore.Images.Media.getBitmap under Robolectric: it opens the Uri through the given
 * ContentResolver, decodes that stream with BitmapFactory and closes it.
 */
package com.brinedor.paintlab;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/** Host part (robolectric.properties): MediaStore.Images.Media.getBitmap decodes the Uri's stream as on a device; Robolectric's own answers a blank 100x100 bitmap. */
@Implements(MediaStore.Images.Media.class)
public class MediaBitmapShadow {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            // Closing in finally releases the stream even if decoding throws; BitmapFactory
            // returns null rather than throwing for data it cannot decode.
            in.close();
        }
    }
}
