package unnamed;

import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * Face over MultiDex: installs the secondary dex files on runtimes without native multidex.
 */
public class BaseContextInstaller {

    public static void install(Context context) {
        MultiDex.install(context);
    }
}
