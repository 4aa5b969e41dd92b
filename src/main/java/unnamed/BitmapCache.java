/*
 * Keeps bitmaps in one process-wide LRU cache keyed by URL and loads missing ones off the calling
 * thread. A hit returns at once. A miss returns null and queues a load. The load's result goes as
 * a message to ResultHandler, which hands the bitmap, URL and position to the registered
 * LoadCallback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片缓存，图片加载回调处理
 */
public class BitmapCache {
    private static BitmapCache instance;
    private LruCache<String, Bitmap> cache;
    private BitmapCache.LoadCallback listener;
    private ExecutorService executor;
    private ResultHandler handler;

    private BitmapCache() {
        // One worker thread, so queued loads run one after another in the order they were
        // submitted.
        this.executor = Executors.newFixedThreadPool(1);
        // The handler is built with no Looper argument, so callbacks run on the thread that first
        // calls getInstance.
        this.handler = new BitmapCache.ResultHandler(this);
        //根据应用可用的内存，来设置缓存池
        int maxMemory = (int)Runtime.getRuntime().maxMemory();
        // The budget is in bytes, matching sizeOf: with 256 MB max memory the cache holds up to 32
        // MB of pixels.
        int cacheSize = maxMemory / 8;
        this.cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return this.entrySize(key, bitmap);
            }

            protected int entrySize(String key, Bitmap bitmap) {
                // Bytes of pixel data; for example, a 1000x1000 ARGB_8888 bitmap has 4000 row
                // bytes, giving 4,000,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static BitmapCache getInstance() {
        if(instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }
    //图片缓存处理
    public Bitmap getBitmap(final String url, final int position, BitmapCache.LoadCallback listener) {
        // Each call replaces the shared listener, so a pending load reports to whichever listener
        // was passed last.
        this.listener = listener;
        Bitmap bitmap = this.getCachedBitmap(url);
        if(bitmap == null) {
            this.executor.execute(new Runnable() {
                public void run() {
                    Bitmap loadedBitmap = UrlBitmapLoader.loadBitmap(url);
                    Message msg = handler.obtainMessage();
                    HashMap<String, Object> map = new HashMap();
                    map.put("bitmap", loadedBitmap);
                    map.put("urlstr", url);
                    map.put("position", Integer.valueOf(position));
                    msg.obj = map;
                    handler.sendMessage(msg);
                    // The bitmap is cached only after the message is sent; a null result still
                    // reaches the callback but is never cached.
                    putBitmap(url, loadedBitmap);
                }
            });
            return null;
        } else {
            return bitmap;
        }
    }

    private void putBitmap(String url, Bitmap bitmap) {
        // Keeps an existing entry rather than overwriting it when the same URL was loaded twice.
        if(this.getCachedBitmap(url) == null) {
            if(bitmap != null) {
                this.cache.put(url, bitmap);
            }
        }
    }

    private Bitmap getCachedBitmap(String key) {
        return key == null?null:this.cache.get(key);
    }

    public interface LoadCallback {
        void onBitmapLoaded(Bitmap bitmap, String url, int position);
    }
    static class ResultHandler extends Handler {
        private WeakReference<BitmapCache> owner;

        public ResultHandler(BitmapCache owner) {
            this.owner = new WeakReference(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            BitmapCache cache = this.owner.get();
            if(msg != null && msg.obj != null) {
                HashMap map = (HashMap)msg.obj;
                cache.listener.onBitmapLoaded((Bitmap)map.get("bitmap"), (String)map.get("urlstr"), ((Integer)map.get("position")).intValue());
            }
        }
    }
}
