// Stand-in for the maker's shared service handle kept by the Application.
package unnamed;

import android.content.Context;

public class SharedHelper {
    private static SharedHelper instance;

    public static synchronized SharedHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedHelper();
        }
        return instance;
    }
}
