// Stand-in for the maker's page/event tracker (also called EventLogger): events are only logged.
package unnamed;

import android.content.Context;
import android.util.Log;

public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackPage(Context context, String page) {
        Log.d(TAG, "page " + page);
    }

    public void trackEvent(Context context, String category, String page, String action) {
        Log.d(TAG, category + " " + page + " " + action);
    }

    public void logEvent(Context context, String category, String action) {
        Log.d(TAG, category + " " + action);
    }
}
