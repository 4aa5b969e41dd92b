// Stand-in for Fabric: the crash kits are only logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.d("Fabric", kits.length + " kits");
    }
}
