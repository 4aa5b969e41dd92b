// Replacement for Firebase Cloud Messaging's FirebaseMessagingService: a Service that takes the push
// Intent it is started with and hands it to zzae (pick the intent), zzag (handled at once?) and zzm (handle).
package com.google.firebase.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent work = zzae(intent);
        if (work != null && !zzag(work)) {
            zzm(work);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected Intent zzae(Intent intent) {
        return intent;
    }

    public boolean zzag(Intent intent) {
        return !ACTION_RECEIVE.equals(intent.getAction());
    }

    public void zzm(Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        // A push with a notification body is always posted as a notification here, whereas
        // Firebase hands it to onMessageReceived while the app is in the foreground.
        if (extras.getString("gcm.notification.body") != null) {
            showNotification(extras);
        } else {
            // Firebase routes deleted_messages and send_event pushes by message_type to
            // onDeletedMessages and onMessageSent, while here they reach onMessageReceived.
            onMessageReceived(new RemoteMessage(extras));
        }
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "message received: " + message.getData());
    }

    public void onDeletedMessages() {
        Log.d(TAG, "messages deleted on the server");
    }

    public void onMessageSent(String msgId) {
        Log.d(TAG, "message sent: " + msgId);
    }

    private void showNotification(Bundle extras) {
        String title = extras.getString("gcm.notification.title");
        if (title == null) {
            title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(title)
                .setContentText(extras.getString("gcm.notification.body"))
                .setSmallIcon(getApplicationInfo().icon)
                .setAutoCancel(true);
        if (open != null) {
            open.putExtras(extras);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (extras.getString("gcm.notification.sound") != null) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, builder.build());
    }
}
