// Stand-in for the maker's online config: fixed defaults, refresh only logs.
package unnamed;

import android.content.Context;
import android.util.Log;

public class ConfigManager {
    private static ConfigManager instance;
    public int intervalSeconds = 5;

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void refresh(Context context) {
        Log.d("ConfigManager", "refresh: defaults kept");
    }
}
