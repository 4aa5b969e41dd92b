// Stand-in for the maker's ad-link preloader: nothing is preloaded, so nothing is released.
package unnamed;

import android.content.Context;

public class WebPrepareHelper {
    public interface PrepareListener {
        void onPrepared(String url);

        void onFailed(String url);
    }

    public static void release(Context context) {
    }
}
