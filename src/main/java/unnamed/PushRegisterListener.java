/*
 * Receives each push token that PushManager obtains, delivered on the main thread.
 */
package unnamed;

public interface PushRegisterListener {

    void onPushRegistered(String token);
}
