// Stand-in for the maker's push wake-up filter: every received message is accepted.
package com.brinedor.autowakeup;

import android.content.Context;
import android.os.Bundle;

public class LocalPushServiceWaker {
    public boolean WakeupLocalPushService(Context context, Bundle extras) {
        return true;
    }
}
