/*
 * Thin static wrappers that read and write booleans and ints in one named preferences file, which
 * is looked up on every call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's general settings, all in one private preferences file.
 */
public class PrefHelper {

    /**
     * Every accessor goes through here, so all keys share the same file whichever Context is
     * passed.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("PrefHelper", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk asynchronously, yet a following get in the same process already
        // sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
