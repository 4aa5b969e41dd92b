// Stand-in for the maker's startup preloader of online ads/recommendations: nothing is loaded.
package unnamed;

import android.content.Context;
import android.util.Log;

public class StartupLoader {
    private static final StartupLoader INSTANCE = new StartupLoader();

    public static StartupLoader getInstance(Context context) {
        return INSTANCE;
    }

    public void start() {
        Log.d("StartupLoader", "start: nothing to preload");
    }
}
