package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * One shared Toast is reused, so quick calls replace the visible text instead of queuing several
 * toasts. The toast keeps the application context of the first call's context.
 */
public class ToastHelper {

    private static Toast toast;

    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void showToast(Context context, int stringId) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(),stringId,Toast.LENGTH_SHORT);
        } else {
            toast.setText(stringId);
        }
        toast.show();
    }
}
