// Stand-in for the maker's analytics helper: events are only logged.
package unnamed;

import android.content.Context;
import android.util.Log;

public class AnalyticsHelper {
    private static final String TAG = "AnalyticsHelper";

    public static void logEvent(String event, String value) {
        Log.d(TAG, event + "=" + value);
    }

    public static void logEvent(Context context, String event, String value) {
        Log.d(TAG, event + "=" + value);
    }

    public static void logEvent(Context context, String event, String value, String detail) {
        Log.d(TAG, event + "=" + value + "/" + detail);
    }

    public static void logEventWithContext(Context context, String event, String value) {
        Log.d(TAG, event + "=" + value);
    }
}
