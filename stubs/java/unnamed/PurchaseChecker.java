// Stand-in for the maker's purchase check: nothing is bought.
package unnamed;

import android.content.Context;

public class PurchaseChecker {
    public static boolean isPurchased(Context context) {
        return false;
    }
}
