/*
 * Callback through which a push backend hands a new token to PushManager; it may be called on any
 * thread.
 */
package unnamed;

public interface PushTokenListener {

    void onTokenReceived(String token);
}
