/*
 * Singleton that owns one GCMPushRequest and one token listener for the whole process. register
 * records the application context and a weak reference to the listener, then asks the request to
 * register. Tokens come back through tokenListener, which stores each one and reports it on the
 * main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brinedor.message.GCMPushRequest;

import java.lang.ref.WeakReference;

/**
 * Push registration over GCMPushRequest. The token comes from FCMTokenHelpr: one already known is
 * reported at once, a later one when FCMTokenHelpr.setFCMToken is called. Each token is stored in
 * the default preferences ("token"), where GCMPushRequest looks for it on the next start, and is
 * handed to the PushRegisterListener on the main thread.
 */
public class PushManager {

    private static PushManager instance;

    /**
     * Application context from the last register call. The token listener writes preferences
     * through it.
     */
    private Context appContext;
    /**
     * Held weakly so that a registering activity can be garbage-collected. A token that arrives
     * after that is stored but not reported.
     */
    private WeakReference<PushRegisterListener> registerListener;

    // Held here because GCMPushRequest and FCMTokenHelpr keep it only weakly.
    private final PushTokenListener tokenListener = new PushTokenListener() {
        @Override
        public void onTokenReceived(final String token) {
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("token", token).apply();
            Runnable report = new Runnable() {
                @Override
                public void run() {
                    // Read when the runnable runs, so the listener from the latest register call
                    // receives the token.
                    PushRegisterListener listener = registerListener == null ? null : registerListener.get();
                    if (listener != null) {
                        listener.onPushRegistered(token);
                    }
                }
            };
            // Reports inline when already on the main thread; otherwise it posts through a
            // main-looper Handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                report.run();
            } else {
                new Handler(Looper.getMainLooper()).post(report);
            }
        }
    };

    /**
     * Created with the instance, so the request and its listener live exactly as long as the
     * singleton.
     */
    private final PushRequest request = new GCMPushRequest(tokenListener);

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public static boolean isGooglePushAvailable() {
        return getInstance().request.isGoogleApk();
    }

    public void register(Context context, PushRegisterListener listener, String senderId) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // activity.
        appContext = context.getApplicationContext();
        registerListener = new WeakReference<PushRegisterListener>(listener);
        request.registerPush(appContext, senderId);
    }

    public String getToken(Context context) {
        return request.getToken(context);
    }
}
