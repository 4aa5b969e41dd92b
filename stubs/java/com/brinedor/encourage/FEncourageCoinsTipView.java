// Stand-in for the maker's coin-exchange tip: an empty View that never confirms an exchange.
package com.brinedor.encourage;

import android.content.Context;
import android.view.View;

public class FEncourageCoinsTipView extends View {
    public interface ExchangeListener {
        void onExchange();
    }

    public interface CoinsTipListener {
        void onExchangeConfirmed();
    }

    public FEncourageCoinsTipView(Context context) {
        super(context);
    }

    public void setLisenter(ExchangeListener listener) {
    }

    public void setLisenter(CoinsTipListener listener) {
    }
}
