// Stand-in for the maker's earn-coins screen: coins cannot be earned, so it closes at once.
package com.brinedor.encourage;

import android.app.Activity;
import android.os.Bundle;

public class FEncourageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
