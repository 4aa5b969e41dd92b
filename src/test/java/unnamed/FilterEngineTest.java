/*
 * Runs FilterEngine.applyFilterImages on a 2x1 photo with a generated LUT. It checks that an
 * identity LUT keeps the pixels, that a red-raising LUT shifts red with a cap at 255, that
 * strength blends linearly, and that isOrigin keeps the photo.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The identity 512x512 LUT with red raised by shift. */
    private static Bitmap lut(int shift) {
        // Blue picks one of 64 tiles of 64x64 laid out 8 across, green is the row in the tile and
        // red the column; for b = 10, g = 3, r = 5 the index is (1*64 + 3)*512 + 2*64 + 5. Indices
        // 0 to 63 scale to 0 to 255.
        int[] px = new int[512 * 512];
        for (int b = 0; b < 64; b++) {
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    px[((b / 8) * 64 + g) * 512 + (b % 8) * 64 + r] = Color.rgb(Math.min(255, Math.round(r * 255f / 63) + shift),
                            Math.round(g * 255f / 63), Math.round(b * 255f / 63));
                }
            }
        }
        return Bitmap.createBitmap(px, 512, 512, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap photo() {
        Bitmap bmp = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bmp.setPixel(0, 0, Color.rgb(10, 128, 200));
        bmp.setPixel(1, 0, Color.rgb(255, 0, 64));
        return bmp;
    }

    private Bitmap apply(Bitmap lut, float strength, boolean origin) {
        FilterImages images = new FilterImages();
        // Type -1 with lutBitmap set is the LUT path these tests use.
        images.type = -1;
        images.lutBitmap = lut;
        images.isOrigin = origin;
        return FilterEngine.applyFilterImages(context, photo(), images, strength, null);
    }

    private static void assertPixel(int r, int g, int b, Bitmap bmp, int x) {
        int c = bmp.getPixel(x, 0);
        // Each channel may be off by 1.
        assertEquals(r, Color.red(c), 1);
        assertEquals(g, Color.green(c), 1);
        assertEquals(b, Color.blue(c), 1);
    }

    @Test
    public void lutStrengthAndOriginal() {
        Bitmap same = apply(lut(0), 1f, false);
        assertPixel(10, 128, 200, same, 0);
        assertPixel(255, 0, 64, same, 1);
        Bitmap shifted = lut(40);
        // Red 10 + 40 gives 50, and red 255 stays at the 255 cap. Strength 0.5 gives 30, halfway
        // between 10 and 50; strength 0 and isOrigin both leave 10.
        assertPixel(50, 128, 200, apply(shifted, 1f, false), 0);
        assertPixel(255, 0, 64, apply(shifted, 1f, false), 1);
        assertPixel(30, 128, 200, apply(shifted, 0.5f, false), 0);
        assertPixel(10, 128, 200, apply(shifted, 0f, false), 0);
        assertPixel(10, 128, 200, apply(shifted, 1f, true), 0);
    }
}
