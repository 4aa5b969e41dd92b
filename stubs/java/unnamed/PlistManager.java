// Stand-in for the maker's online plist config: it never loads, so listeners are never called.
package unnamed;

import android.content.Context;

public class PlistManager {
    private static final PlistManager INSTANCE = new PlistManager();

    public interface PlistListener {
        void onPlistFinish();
    }

    public static PlistManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(PlistListener listener) {
    }

    public boolean isFreeTipEnabled(Context context) {
        return false;
    }
}
