// Stand-in for the maker's coin wallet: no coins are ever earned and coin unlocks are off.
package unnamed;

import android.content.Context;
import android.util.Log;

public class CoinManager {
    public static final int unlockCost = 100;
    private static final CoinManager INSTANCE = new CoinManager();

    public static CoinManager getInstance() {
        return INSTANCE;
    }

    public int getCoinCount(Context context) {
        return 0;
    }

    public boolean isUnlockEnabled(Context context) {
        return false;
    }

    public void spendCoins(Context context) {
        Log.d("CoinManager", "no coins to spend");
    }
}
