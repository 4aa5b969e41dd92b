package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON reads without checked exceptions: null or the default when a key is absent or mistyped.
 */
public class JsonFields {

    public static JSONArray getJsonArray(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONArray(key);
    }

    public static String getString(JSONObject obj, String key) {
        return getString(obj, key, null);
    }

    public static String getString(JSONObject obj, String key, String def) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return def;
        }
        return obj.optString(key, def);
    }

    public static int getInt(JSONObject obj, String key, int def) {
        return obj == null ? def : obj.optInt(key, def);
    }

    public static long getLong(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optLong(key, 0);
    }
}
