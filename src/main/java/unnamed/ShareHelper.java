/*
 * Each public method picks a target package, and two of them also name a specific activity, then
 * funnels into share with either a Uri or a bitmap. share checks that the package is installed,
 * turns a bitmap into a cached JPEG Uri through saveToCache, and builds one ACTION_SEND intent. It
 * reports the outcome to the callback exactly once, synchronously, before returning.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Hands a JPEG to one sharing app with ACTION_SEND. A bitmap is first saved to a cache file and sent
 * as its file:// Uri. The callback reports (true, true) once the app was started, and (false, false)
 * when the app is not installed or the image cannot be sent.
 */
public class ShareHelper {

    public interface ShareCallback {
        void onShareFinished(boolean success, boolean completed);
    }

    /**
     * Package shared by the two methods that target a specific activity inside it.
     */
    private static final String WECHAT = "com.tencent.mm";

    public static void shareToFacebook(Activity activity, Bitmap bitmap, String type, Object object, ShareCallback callback) {
        // Bitmap-based targets pass a null Uri, so share writes the bitmap to a cache file before
        // sending.
        share(activity, bitmap, null, "com.facebook.katana", null, null, callback);
    }

    public static void shareToTwitter(Activity activity, Bitmap bitmap, String type, Object object, ShareCallback callback) {
        share(activity, bitmap, null, "com.twitter.android", null, null, callback);
    }

    public static void shareToTumblr(Activity activity, Bitmap bitmap, String type, Object object, ShareCallback callback) {
        share(activity, bitmap, null, "com.tumblr", null, null, callback);
    }

    /**
     * Uri-based targets send the given Uri as it is. The tag, when not null, becomes the intent's
     * EXTRA_TEXT.
     */
    public static void shareToSina(Activity activity, Uri uri, String type, Object object, String tag, ShareCallback callback) {
        share(activity, null, uri, "com.sina.weibo", null, tag, callback);
    }

    public static void shareToQzone(Activity activity, Uri uri, String type, Object object, ShareCallback callback) {
        share(activity, null, uri, "com.qzone", null, null, callback);
    }

    public static void shareToQQWeibo(Activity activity, Uri uri, String type, Object object, ShareCallback callback) {
        share(activity, null, uri, "com.tencent.WBlog", null, null, callback);
    }

    public static void shareToQQ(Activity activity, Uri uri, String type, Object object, ShareCallback callback) {
        share(activity, null, uri, "com.tencent.mobileqq", null, null, callback);
    }

    public static void shareToLine(Activity activity, Uri uri, String type, Object object, ShareCallback callback) {
        share(activity, null, uri, "jp.naver.line.android", null, null, callback);
    }

    /**
     * Names an exact activity, so share uses setClassName instead of setPackage and only that
     * screen receives the image.
     */
    public static void shareToMoments(Activity activity, Bitmap bitmap, Object object, ShareCallback callback) {
        share(activity, bitmap, null, WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI", null, callback);
    }

    public static void shareToWechat(Activity activity, Bitmap bitmap, Object object, ShareCallback callback) {
        share(activity, bitmap, null, WECHAT, "com.tencent.mm.ui.tools.ShareImgUI", null, callback);
    }

    public static void shareBitmapToInstagram(Activity activity, Bitmap bitmap, String type, Object object, ShareCallback callback) {
        share(activity, bitmap, null, "com.instagram.android", null, null, callback);
    }

    public static void shareUriToInstagram(Activity activity, Uri uri, String type, Object object, String tag, ShareCallback callback) {
        share(activity, null, uri, "com.instagram.android", null, tag, callback);
    }

    /** Sends the uri, or else the bitmap saved to a cache file, to the package (or one of its activities). */
    private static void share(Activity activity, Bitmap bitmap, Uri uri, String packageName, String className,
                              String text, ShareCallback callback) {
        boolean sent = false;
        // If the package is not installed, no file is written and the callback gets (false,
        // false).
        if (AppUtils.isAppInstalled(activity, packageName)) {
            // A supplied Uri takes precedence over a bitmap. When both are null, uri stays null
            // and nothing is sent.
            if (uri == null && bitmap != null) {
                uri = saveToCache(activity, bitmap, packageName);
            }
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The MIME type is always JPEG, even for a caller's Uri, which this method does
                // not inspect.
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                if (text != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }
                // setClassName pins one component, while setPackage lets the system pick among
                // that package's matching activities.
                if (className != null) {
                    intent.setClassName(packageName, className);
                } else {
                    intent.setPackage(packageName);
                }
                try {
                    activity.startActivity(intent);
                    // Reached only when startActivity did not throw. An ActivityNotFoundException
                    // leaves sent false.
                    sent = true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (callback != null) {
            // Both flags carry the same value, because this code can only tell whether the app was
            // started, not whether the user finished sharing.
            callback.onShareFinished(sent, sent);
        }
    }

    private static Uri saveToCache(Activity activity, Bitmap bitmap, String packageName) {
        // The external cache directory is preferred; when it is unavailable, the internal cache
        // directory is used.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // One file per package, so repeated shares to the same app overwrite the previous image.
        File file = new File(dir, "share_" + packageName + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                // Closed in finally, so the stream is released even if compress throws.
                out.close();
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            // Any write failure returns null, which share treats as nothing to send.
            return null;
        }
    }
}
