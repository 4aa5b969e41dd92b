/*
 * Tests the push path in three parts. A received message becomes a notification that opens the
 * main screen. The main screen registers for push shortly after opening and logs a heartbeat for
 * each token. The advertising id lookup reports back on the main thread. receive runs the listener
 * service on one message, and the notification manager shadow keeps every notification posted
 * within a test.
 */
package com.brinedor.message;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brinedor.ad.FotoCustomReport;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.Launcher;
import com.brinedor.paintlab.PrismaMainActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.DeviceUniqueIdProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Puts the title and body into the extras a message of this action carries, then creates the
     * service and delivers the intent once.
     */
    private ShadowNotificationManager receive(String title, String body) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("gcm.notification.title", title);
        push.putExtra("gcm.notification.body", body);
        Robolectric.buildService(FotoGcmListenerService.class, push).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void receivedMessagePostsNotificationWhoseTapOpensTheMainScreen() throws Exception {
        ShadowNotificationManager notifications = receive("New filters", "Ten new styles");
        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(0);
        assertEquals("New filters", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten new styles", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.small_icon, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        // Auto cancel means tapping the notification also removes it.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Sending the content intent starts the activity it wraps, which the app shadow records.
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PrismaMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("onlineGCM", false));
    }

    @Test
    public void messageWithoutBodyPostsNothingAndWithoutTitleTakesTheAppName() {
        // Null and empty bodies both post nothing, so the only notification, at index 0, is the
        // one without a title.
        assertEquals(0, receive("Title", null).size());
        assertEquals(0, receive("Title", "").size());
        Notification n = receive(null, "Body").getNotification(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void mainScreenRegistersPushTwoSecondsAfterOpeningAndHearsLaterTokens() {
        // nanoTime makes the token unique, so a match cannot come from earlier state.
        String stored = "stored-" + System.nanoTime();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", stored).commit();
        Launcher.start();
        // At 1900 ms the registration flag is still unset; 100 ms more, reaching 2000 ms, sets it.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(app.getSharedPreferences("com.wantu.android.WantuSetting", Context.MODE_PRIVATE).getBoolean("com.wantu.android.google.key", false));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(app.getSharedPreferences("com.wantu.android.WantuSetting", Context.MODE_PRIVATE).getBoolean("com.wantu.android.google.key", false));
        // Registration picks up the token already stored in the default preferences and logs one
        // heartbeat.
        assertEquals(stored, FotoCustomReport.googleToken);
        assertEquals(1, beats());

        String later = "later-" + System.nanoTime();
        // A new token is saved over the stored one and triggers a second heartbeat.
        FCMTokenHelpr.shareInstance().setFCMToken(later);
        assertEquals(2, beats());
        assertEquals(later, PreferenceManager.getDefaultSharedPreferences(app).getString("token", null));
    }

    private static int beats() {
        int n = 0;
        // Counts only the log lines of this tag whose message is exactly "beat true".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HeartBeatAsyncTask")) {
            if (item.msg.equals("beat true")) n++;
        }
        return n;
    }

    @Test
    public void advertisingIdAnswersOnTheMainThreadAndFailsWhenTheLookupThrows() throws Exception {
        final List<String> answers = new ArrayList<String>();
        DeviceUniqueIdProvider.UniqueIdListener listener = new DeviceUniqueIdProvider.UniqueIdListener() {
            @Override
            public void onSuccess(String id) {
                // Records the id only when it arrives on the main thread; otherwise a marker
                // string makes the equality check fail.
                answers.add(Looper.myLooper() == Looper.getMainLooper() ? id : "off the main thread");
            }

            @Override
            public void onFailure() {
                answers.add(Looper.myLooper() == Looper.getMainLooper() ? "failure" : "off the main thread");
            }
        };
        new DeviceUniqueGoogleId().getUniqueId(app, listener);
        await(answers, 1);
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), answers.get(0));
        // Setting the failure makes the lookup throw, so the listener must hear onFailure; the
        // finally block resets it for code that runs later.
        AdvertisingIdClient.failure = new IOException("Google Play services not available");
        try {
            new DeviceUniqueGoogleId().getUniqueId(app, listener);
            await(answers, 2);
        } finally {
            AdvertisingIdClient.failure = null;
        }
        assertEquals("failure", answers.get(1));
    }

    private static void await(List<String> answers, int size) throws InterruptedException {
        // The answer may come from another thread, so this waits in 10 ms real sleeps, up to 5
        // seconds. Each round runs the main looper to deliver any posted answer.
        for (int i = 0; i < 500 && answers.size() < size; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(size, answers.size());
    }
}
