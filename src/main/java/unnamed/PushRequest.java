/*
 * Push backend contract that PushManager drives: register, read the current token, and answer the
 * availability check.
 */
package unnamed;

import android.content.Context;

public interface PushRequest {

    void registerPush(Context context, String senderId);

    String getToken(Context context);

    boolean isGoogleApk();
}
