// Stand-in for the maker's error-log switch: logging (to android.util.Log) is on.
package unnamed;

public class ErrorLogConfig {
    public static boolean isLoggingEnabled() {
        return true;
    }
}
