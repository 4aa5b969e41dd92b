/*
 * Splash screen that starts the startup helpers in onCreate and opens the main screen 800 ms after
 * each resume. onPause clears every pending handler callback, so leaving before the delay cancels
 * the open. openMainActivity launches PrismaMainActivity with a fade and finishes this activity.
 */
package com.brinedor.paintlab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.flurry.android.FlurryAgent;
import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.ChargeScreenHelpr;
import com.brinedor.autowakeup.PushUtility;
import com.brinedor.coolart.R;

import unnamed.StartupHelper;
import unnamed.ResourceDefaults;
import unnamed.StartupLoader;

public class SplashScreenActivity extends FullscreenActivity {
    private String pendingTitle = null;
    private final Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.onPageView();

        ChargeScreenHelpr.shareInstance().getChargeHelpr().checkChargeLock(getApplicationContext());
        ChargeScreenHelpr.shareInstance().getChargeHelpr().recordWhetherOpenChargeLock(this);

        // The main screen opens 800 ms after each resume; leaving this screen first drops the open
        // (see onPause), and a return posts it again.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                openMainActivity();
            }

        }, 800);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.setReportLocation(false);
        // Keeps a Flurry session alive across 90 seconds in the background.
        FlurryAgent.setContinueSessionMillis(90000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags inherited from FullscreenActivity, marking this activity as the splash rather than
        // the main screen.
        isMainScreen = false;
        isSplashScreen = true;
        ApplicationState.clearExistTime();
        setContentView(R.layout.splash_screen);


        ResourceDefaults.init(getApplicationContext());
        StartupHelper.init(PrismaApplication.context);

        try {
            PushUtility.updateTimestampAfterAppUsed(PrismaApplication.context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        StartupLoader.getInstance(getApplicationContext()).start();
    }

    public void openMainActivity() {
        Intent intent = new Intent(this, PrismaMainActivity.class);
        startActivity(intent);
        PrismaApplication.splashFinished = false;
        // Called right after startActivity so the fade-in and hold-out animations apply to this
        // transition.
        overridePendingTransition(R.anim.fade, R.anim.hold);
        // Removes the splash from the back stack, so Back from the main screen does not return
        // here.
        finish();
    }

}
