/*
 * Loads the preview picture and the LUT bitmap named by a FilterInfo, choosing asset or file
 * decoding from its resource type. A filter with no name, an empty name or the name "Original" is
 * marked as the original. Failures show up as null bitmaps, never as exceptions.
 */
package unnamed;

import android.content.Context;

import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.ResType;

public class FilterImageLoader {

    private Context context;


    private static FilterImageLoader instance = null;

    public FilterImageLoader(Context cxt) {
        this.context = cxt;
        init();
    }

    /**
     * One shared instance is kept; later calls return it and ignore the context passed in.
     */
    public static FilterImageLoader getInstance(Context cxt) {
        if (instance == null) {
            synchronized (FilterImageLoader.class) {
                instance = new FilterImageLoader(cxt);
            }
        }
        return instance;
    }

    private void init() {

    }

    /**
     * If info is null, the flag is set and the exception from reading its fields is caught, so ret
     * comes back with only isOrigin set.
     */
    public FilterImages loadFilterImages(FilterInfo info) {
        FilterImages ret = new FilterImages();
        try {
            if (info == null || info.name == null
                    || info.name.isEmpty() || info.name.equalsIgnoreCase("Original")) {
                ret.isOrigin = true;
            }
            ret.type = info.type;

            if (info.resType == ResType.ASSET) {
                ret.picBitmap = BitmapLoader.loadAssetBitmap(info.picPath);
                ret.lutBitmap = BitmapLoader.loadAssetBitmap(info.lutPath);
            } else {
                ret.picBitmap = BitmapLoader.loadFileBitmap(info.picPath);
                ret.lutBitmap =BitmapLoader.loadFileBitmap(info.lutPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
