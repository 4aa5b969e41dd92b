// Stand-in for the maker's coin-exchange service: coin unlocks are off, calls are only logged.
package unnamed;

import android.util.Log;

public class ExchangeHelper {
    private static final String TAG = "ExchangeHelper";

    public static void logExchange(String groupName) {
        Log.d(TAG, "exchange " + groupName);
    }

    public static void logUnlockClick(boolean canUnlock, boolean fromBuyButton) {
        Log.d(TAG, "unlock click " + canUnlock + " " + fromBuyButton);
    }

    public static void logOpenEncourage() {
        Log.d(TAG, "open encourage");
    }

    public static void markExchanged(String code) {
        Log.d(TAG, "exchanged " + code);
    }
}
