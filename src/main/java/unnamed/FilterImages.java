package unnamed;

import android.graphics.Bitmap;

/**
 * What FilterEngine needs for one filter: the LUT (512x512 lookup image), the overlay picture
 * for types 5 and 8, and whether the filter is the original (nothing to apply).
 */
public class FilterImages {
    public boolean isOrigin;
    public boolean needsFade;
    public int type;
    public Bitmap picBitmap;
    public Bitmap lutBitmap;
    public Bitmap inputBitmap;
}
