// Stand-in for Fabric.with: the crash kits are only logged.
package unnamed;

import android.content.Context;
import android.util.Log;

public class KitInitializer {
    public static void initialize(Context context, Object... kits) {
        Log.d("KitInitializer", kits.length + " kits");
    }
}
