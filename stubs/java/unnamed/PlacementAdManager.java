// Stand-in for the maker's placement ads: none is ever shown.
package unnamed;

import android.app.Activity;
import android.util.Log;

public class PlacementAdManager {
    public interface Listener {
        void onUrlClicked(String url);

        void onPackageClicked(String packageName);
    }

    public static void show(Activity activity, String placement, Listener listener) {
        Log.d("PlacementAdManager", "show " + placement + ": no ad");
    }

    public static void dismiss(Activity activity) {
    }
}
