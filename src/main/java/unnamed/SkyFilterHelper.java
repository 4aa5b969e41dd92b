/*
 * Loads the sky model from assets and runs it over a picture. applyFilter loads the sky image for
 * a FilterInfo and can first pass a copy of the source through a FilterProcessor. It then has
 * SkyFilter.Run write into a new copy, which goes to the callback and is returned.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.logic.skyfilter.SkyFilter;
import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.ResType;

/*
    天空过滤
 */
public class SkyFilterHelper {


    //天空过滤是否首次运行
    private static boolean firstRun = true;

    public static boolean loadModel(Context context)
    {
        long t = System.currentTimeMillis();
        // The boolean comes straight from the loader and is only logged here; the caller decides
        // what to do when it is false.
        boolean loaded = SkyFilter.LoadModel(context.getAssets(),"skyfilter/sky2.xml");
        Log.e("SkyFilterHelpr", "SkyFilter isInited:" + loaded + ", time:" + (System.currentTimeMillis() - t));
        return loaded;
    }

    //传入图片，处理后返回新图片
    public static Bitmap applyFilter(Context context, Bitmap source, FilterInfo item, FilterProcessor processor, FilterCallback callback) {
        Bitmap bitmap = null;

        if (item == null) {
            // A null item or source returns null before onStart, so the callback then receives
            // neither call.
            return null;
        }

        if (source == null) {
            return null;
        }

        if(callback !=null)
        {
            callback.onStart();
        }

        Bitmap skyMap;
        if (item.resType == ResType.ASSET)
        {
            skyMap  = BitmapLoader.loadAssetBitmap(item.picPath);
        }
        else {
            skyMap = BitmapLoader.loadFileBitmap(item.picPath);
        }

        FilterImages images = FilterImageLoader.getInstance(context).loadFilterImages(item);

        //gen input
        Bitmap input = source.copy(Bitmap.Config.ARGB_8888, true);
        // The processor runs only when the loaded images allow it and a processor is given. Its
        // output then replaces source as the sky step's input.
        if (!images.isOrigin && processor!=null) {
            long t = System.currentTimeMillis();
            processor.prepare(context.getAssets(), input);
            images.inputBitmap = null;  //没必要传入process里面的input图片
            input = FilterEngine.render(context, input, images, 1f, processor);
            Log.e("SkyFilterHelpr","execute filter: time=" + (System.currentTimeMillis() - t));
            source = input;
        }

        //gen output
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        long t = System.currentTimeMillis();
        // firstRun is true only for the first Run call in the process and stays false for every
        // later call.
        boolean res = SkyFilter.Run(bitmap,source,skyMap,firstRun);
        firstRun = false;

        Log.e("SkyFilterHelpr", "execute SkyFilter:" + res + ", time=" + (System.currentTimeMillis() - t) +  ", item.id=" + item.id);

        if(callback!=null)
        {
            // The callback gets the output before the other bitmaps are recycled; a false res
            // still passes the copied bitmap.
            callback.onResult(res,bitmap);
        }

        //release bitmaps
        if (source != null) {
            // When the processor branch was skipped, source is the caller's own bitmap, so it is
            // recycled here and the caller must not use it afterwards.
            source.recycle();
        }

        if (skyMap != null) {
            skyMap.recycle();
        }

        if (input != null) {
            input.recycle();
        }


        return bitmap;
    }

    public interface FilterCallback {
        void onStart();
        void onResult(boolean isOK, Bitmap bitmap);
    }



}
