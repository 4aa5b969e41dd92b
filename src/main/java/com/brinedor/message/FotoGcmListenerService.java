/*
 * Receives Firebase messages by overriding the intent handler zzm, while onMessageReceived stays
 * empty. For a RECEIVE intent it first calls LocalPushServiceWaker, and only when that returns
 * true and the message body is non-empty does it notify. It uses the Firebase superclass when
 * notifiStyle is "FCM" and its own builder otherwise, then updates the notify timestamp. The other
 * overridden entry points wrap their superclass calls in catch-all Throwable handling, so a
 * failure is printed or logged instead of leaving the service.
 */
package com.brinedor.message;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.brinedor.ad.StaticFlurryEvent;
import com.brinedor.autowakeup.LocalPushHelpr;
import com.brinedor.autowakeup.LocalPushServiceWaker;
import com.brinedor.autowakeup.PushUtility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import unnamed.ErrorLogConfig;
import unnamed.NotificationHelper;

public class FotoGcmListenerService extends FirebaseMessagingService {


    public FotoGcmListenerService() {
    }


    private static final String TAG = "GCMListenerService";

    @Override
    public void onMessageSent(String msgId) {
        try {
            super.onMessageSent(msgId);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDeletedMessages() {

        try {
            super.onDeletedMessages();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Left empty; message handling happens in zzm below.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {



    }


    @Override
    public void zzm(Intent intent) {
        try {

            // A null action throws here and ends in the outer catch, so such intents are dropped.
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.google.android.c2dm.intent.RECEIVE")) {
                // Get the Bundle of key-value data from the intent
                Bundle extras = intent.getExtras();

                // The waker's result gates everything after it; false means no notification at
                // all.
                boolean waked = new LocalPushServiceWaker().WakeupLocalPushService(getApplicationContext() ,extras);
                if ( waked ) {

                    // A missing or empty body returns without any notification, even when the
                    // waker ran.
                    String message = extras.getString("gcm.notification.body");
                    if (message == null || message.length() <= 0)
                        return;

                    String notifiStyle = extras.getString("notifiStyle");
                    // Matched case-insensitively; the superclass builds the notification itself,
                    // and afterwards the helper hooks run.
                    if (notifiStyle != null && notifiStyle.equalsIgnoreCase("FCM")) {

                        super.zzm(intent);
                        NotificationHelper.onNotificationShown(getApplicationContext());
                        PushUtility.updateTimestampAfterNotified(getApplicationContext());


                    } else {

                        String title = extras.getString("gcm.notification.title");
                        String sound = extras.getString("gcm.notification.sound");

                        try {
                            FlurryAgent.logEvent("push_message_received");
                            StaticFlurryEvent.logGCMEventWithKV("onlineGCM", "Push_Received");
                            // Any non-null sound value, whatever it names, turns on the default
                            // sound.
                            generateNotification(getApplicationContext(), title, message, sound != null);
                            PushUtility.updateTimestampAfterNotified(getApplicationContext());
                            StaticFlurryEvent.logFabricEvent("localpush");
                        } catch (Throwable e) {
                            e.printStackTrace();
                            StaticFlurryEvent.logThrowable(e);
                        }
                    }

                }

            }
        } catch(Throwable e) {
            // Logging is wrapped as well, so a failure while logging is also swallowed.
            try {

                if (ErrorLogConfig.isLoggingEnabled())
                    StaticFlurryEvent.logThrowable(e);

            } catch (Throwable logError) {

            }
        }

    }


    @Override
    protected Intent zzae(Intent intent) {
        Intent result = null;
        try {
            result = super.zzae(intent);
        } catch (Throwable e) {

            try {
                StaticFlurryEvent.logThrowable(e);
            }catch(Throwable logError){

            }
        }

        // Both branches return the same value, which is null when the superclass threw.
        if (result != null) {
            return result;
        } else {
            return result;
        }
    }

    @Override
    public boolean zzag(Intent intent) {

        // Stays false when the superclass call throws.
        boolean res = false;
        try {
            res = super.zzag(intent);
        } catch (Throwable e) {

            try {
                StaticFlurryEvent.logThrowable(e);
            }catch(Throwable logError){

            }
        }
        return res;

    }

    private static void generateNotification(final Context context,
                                             String title, String message, boolean isPlaySound) {

        try {

            int pushIcon = LocalPushHelpr.s_pushIcon;
            // The cast below expects a bitmap drawable for the app icon; any other drawable type
            // throws, the catch at the end swallows it, and no notification appears.
            Drawable drawable = context.getResources().getDrawable(LocalPushHelpr.s_appIcon);
            Bitmap largeIcon = ((BitmapDrawable) drawable).getBitmap();
            long when = System.currentTimeMillis();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(context, LocalPushHelpr.s_mainClass);
            notificationIntent.putExtra("onlineGCM", true);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the main activity in the
            // task instead of stacking a new one.
            notificationIntent
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);

            if (title == null) {
                title = LocalPushHelpr.s_defaultTitle;
            }

            Notification localNotification = null;
            // API 16 and later use Notification.Builder; older versions use the legacy constructor
            // and setLatestEventInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                localNotification = getNewVersionNotification(context, contentIntent,
                        title, message, pushIcon, largeIcon);
                NotificationHelper.prepareNotification(localNotification);
            } else {
                localNotification = new Notification(pushIcon, message, when);
                localNotification.setLatestEventInfo(context, title, message,
                        contentIntent);
            }

            localNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            if (isPlaySound) {
                localNotification.defaults |= Notification.DEFAULT_SOUND;
            }

            // A fixed ID means each new push replaces the previous notification rather than adding
            // another.
            int notificationID = 0;

            notificationManager.notify(notificationID, localNotification);

            NotificationHelper.onNotificationShown(context);
        } catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected static Notification getNewVersionNotification(Context context,
                                                            PendingIntent contentIntent, String title, String message, int smallIcon,
                                                            Bitmap largeIcon) {
        // Reached only through the API 16 branch of generateNotification.
        return new Notification.Builder(context)
                .setContentTitle(title).setContentText(message)
                .setContentIntent(contentIntent).setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon).build();
    }

}
