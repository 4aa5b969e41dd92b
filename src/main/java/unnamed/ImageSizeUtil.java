package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;

public class ImageSizeUtil {

    /** Width and height of the image file, read from its header only; -1 each when it cannot be decoded. */
    public static Point getImageSize(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }
}
