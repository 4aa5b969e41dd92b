// Stand-in for the maker's ad/recommend view resource defaults: the app sets the two ids.
package unnamed;

import android.content.Context;
import android.util.Log;

public class ResourceDefaults {
    public static int backgroundColorRes;
    public static int placeholderDrawableRes;

    public static void init(Context context) {
        Log.d("ResourceDefaults", "background " + backgroundColorRes + " placeholder " + placeholderDrawableRes);
    }
}
