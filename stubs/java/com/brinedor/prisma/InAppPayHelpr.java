// Stand-in for the in-app billing helper: no purchase ever completes.
package com.brinedor.prisma;

import android.content.Intent;

public class InAppPayHelpr {
    public static final String PURCHASE_COMPLETED = "PURCHASE_COMPLETED";

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void destroy() {
    }
}
