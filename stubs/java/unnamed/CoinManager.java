// Stand-in for the maker's coin wallet: no coins are ever earned and coin unlocks are off.
package unnamed;

import android.content.Context;
import android.util.Log;

public class CoinManager {
    public static final int UNLOCK_COST = 100;
    public static final int unlockCost = UNLOCK_COST;
    public static final int exchangeCoinCost = UNLOCK_COST;
    public static final int coinCost = UNLOCK_COST;
    private static final CoinManager INSTANCE = new CoinManager();

    public static CoinManager getInstance() {
        return INSTANCE;
    }

    public int getCoinCount(Context context) {
        return 0;
    }

    public int getCoins(Context context) {
        return getCoinCount(context);
    }

    public boolean isEnabled(Context context) {
        return false;
    }

    public boolean isUnlockEnabled(Context context) {
        return isEnabled(context);
    }

    public void spendCoins(Context context) {
        Log.d("CoinManager", "no coins to spend");
    }

    public void consumeExchangeCoins(Context context) {
        spendCoins(context);
    }

    public void refreshCoins(Context context) {
        Log.d("CoinManager", "refreshCoins: 0");
    }
}
