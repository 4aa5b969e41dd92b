/*
 * Fetches the advertising ID on a new thread because AdvertisingIdClient blocks, then reports to
 * the listener on the main thread. An ID that is read gives onSuccess; any exception or Error
 * during the lookup gives onFailure. A null listener means the result is dropped.
 */
package com.brinedor.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import unnamed.DeviceUniqueIdProvider;

public class DeviceUniqueGoogleId extends DeviceUniqueIdProvider {


    public DeviceUniqueGoogleId() {
        super();
    }

    @Override
    public void getUniqueId(final Context context, final UniqueIdListener listener) {
        Thread lookupThread = new Thread(new Runnable() {
            public void run() {
                // Gives the lookup thread a looper; it is quit and run only after the result is
                // posted.
                Looper.prepare();
                try {
                    final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    final String deviceUniqueId = info.getId();
                    // A Handler on the context's main looper runs the callback on the main thread,
                    // whichever thread did the lookup.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(deviceUniqueId);
                            }

                        }
                    });
                } catch (Exception e) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onFailure();
                            }

                        }
                    });
                } catch (Error e) {
                    // Errors as well as exceptions become onFailure, so no throwable escapes the
                    // thread uncaught.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onFailure();
                            }

                        }
                    });
                }
                // Nothing is posted to this thread's looper, so it quits as soon as it loops.
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        lookupThread.start();


    }
}
