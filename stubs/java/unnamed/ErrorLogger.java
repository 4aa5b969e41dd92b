// Stand-in for the maker's error reporter: errors are only logged.
package unnamed;

import android.util.Log;

public class ErrorLogger {
    public static void log(Throwable throwable) {
        Log.w("ErrorLogger", throwable);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
