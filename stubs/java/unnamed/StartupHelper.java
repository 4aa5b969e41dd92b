// Stand-in for the maker's startup hook of its ad/recommend services: only logged.
package unnamed;

import android.content.Context;
import android.util.Log;

public class StartupHelper {
    public static void init(Context context) {
        Log.d("StartupHelper", "init");
    }
}
