/*
 * Does all its work in onCreate and finishes within the same call, so it never shows a screen of
 * its own. The decoded source goes through saveSquare into a JPEG file, which is handed to
 * ShareHelper with a callback that records the outcome through writeShareState.
 */
package com.brinedor.paintlab;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ShareHelper;

/**
 * Pads the image in "kimageuri" to a white square, saves it to a cache file and shares that to
 * Instagram; the result goes to the "shareStyle" prefs that NewPhotoShareActivity reads on resume.
 */
public class PhotoShareToInstagramActivity extends FullscreenActivity {
    /**
     * Longest output edge in pixels; larger images are scaled so that their longer side becomes
     * exactly this.
     */
    private static final int MAX_SIDE = 2048;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imageUri = getIntent().getStringExtra("kimageuri");
        // Without the flag or the Uri, the activity just closes and writes no share state.
        if (!getIntent().getBooleanExtra("KSHARETOINSTAGRAM", false) || imageUri == null) {
            finish();
            return;
        }
        File squareFile = null;
        try {
            Bitmap source = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imageUri));
            squareFile = saveSquare(source);
            source.recycle();
        } catch (Throwable e) {
            // Catching Throwable also covers OutOfMemoryError from decoding a large image; any
            // failure leaves squareFile null.
            e.printStackTrace();
        }
        if (squareFile == null) {
            // On failure only shareName is written; ShareState keeps its earlier value.
            writeShareState(false, false);
            finish();
            return;
        }
        ShareHelper.shareUriToInstagram(this, Uri.fromFile(squareFile), "sync_instagram", null, null,
                new ShareHelper.ShareCallback() {
                    @Override
                    public void onShareFinished(boolean success, boolean completed) {
                        writeShareState(success, completed);
                    }
                });
        // Finishes right after handing off the share, so the callback's preference write may
        // arrive after this activity is gone.
        finish();
    }

    private File saveSquare(Bitmap source) throws Exception {
        int side = Math.max(source.getWidth(), source.getHeight());
        // Example: a 3000x2000 image gives side 3000, scale 2048/3000 ≈ 0.683 and a 2048x2048
        // output; an 800x600 image keeps scale 1 and gives an 800x800 output.
        float scale = side > MAX_SIDE ? (float) MAX_SIDE / side : 1f;
        int out = Math.round(side * scale);
        Bitmap square = Bitmap.createBitmap(out, out, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale);
        // Offsets are in unscaled units because the canvas scale applies to them: the 3000x2000
        // image is drawn 500 down, which becomes about 341 pixels of white above and below.
        canvas.drawBitmap(source, (side - source.getWidth()) / 2f, (side - source.getHeight()) / 2f, null);
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The name is fixed, so each share overwrites the previous square file.
        File file = new File(dir, "instagram_square.jpg");
        FileOutputStream os = new FileOutputStream(file);
        try {
            square.compress(Bitmap.CompressFormat.JPEG, 95, os);
        } finally {
            os.close();
            square.recycle();
        }
        return file;
    }

    private void writeShareState(boolean success, boolean completed) {
        SharedPreferences.Editor editor = getSharedPreferences("shareStyle", Context.MODE_PRIVATE).edit();
        editor.putString("shareName", "sync_instagram");
        // Success without completion stores 1, success with completion stores 2, and any failure
        // leaves ShareState as it was.
        if (success && !completed) {
            editor.putInt("ShareState", 1);
        } else if (success) {
            editor.putInt("ShareState", 2);
        }
        editor.commit();
    }
}
