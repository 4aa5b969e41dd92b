// Stand-in for the maker's launch reporter: launches are only logged.
package unnamed;

import android.content.Context;
import android.util.Log;

public class LaunchHelper {
    private static final LaunchHelper INSTANCE = new LaunchHelper();

    public static LaunchHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void onLaunch() {
        Log.d("LaunchHelper", "launch");
    }
}
