// Stand-in for the maker's push notification hooks: calls are only logged.
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

public class NotificationHelper {
    public static void onNotificationShown(Context context) {
        Log.d("NotificationHelper", "notification shown");
    }

    public static void prepareNotification(Notification notification) {
        Log.d("NotificationHelper", "notification prepared");
    }
}
