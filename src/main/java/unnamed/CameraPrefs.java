package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.paintlab.PrismaApplication;

/**
 * Camera settings. Each value is kept under its key in a preferences file of the same name, as
 * CameraRotationHelper reads the per-camera rotation adjustments.
 */
public class CameraPrefs {

    public static final String KEY_FRONT_CAMERA_ROTATION = "PictureAdjustFront";
    public static final String KEY_BACK_CAMERA_ROTATION = "PictureAdjustBack";
    public static final String KEY_LOG_PREVIEW_RATIO = "LogPreviewRatio";

    private static SharedPreferences prefs(String key) {
        return PrismaApplication.context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs(key).getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs(key).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs(key).edit().putBoolean(key, value).apply();
    }
}
