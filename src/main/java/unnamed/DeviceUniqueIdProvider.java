package unnamed;

import android.content.Context;

/**
 * Source of an id for this device; the answer comes through the listener.
 */
public abstract class DeviceUniqueIdProvider {

    public interface UniqueIdListener {
        void onSuccess(String id);

        void onFailure();
    }

    public abstract void getUniqueId(Context context, UniqueIdListener listener);
}
