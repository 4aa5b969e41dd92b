/*
 * Sets up process-wide services when the app process starts, and exposes the application context,
 * a shared helper and memory-class flags as static fields for other classes. attachBaseContext
 * installs MultiDex before onCreate runs. onCreate stores the instance and context first, then
 * sets up device info, crash reporting, analytics, local push and native ads. Most steps sit
 * inside one outer try, so an Exception there skips every later step in that block and is logged
 * to Crashlytics. Static fields keep their defaults until onCreate reaches them, so static readers
 * such as isSmallScreen() depend on onCreate having run.
 */
package com.brinedor.paintlab;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.flurry.android.FlurryAgent;
import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.FotoAdMediationDB;
import com.brinedor.ad.FotoCustomReport;
import com.brinedor.ad.NativeAdWrapper;
import com.brinedor.appInfo.FDeviceInfos;
import com.brinedor.autowakeup.LocalPushHelpr;
import com.brinedor.autowakeup.TestService;
import com.brinedor.coolart.R;
import com.brinedor.share.NewPhotoShareActivity;

import java.util.ArrayList;

import android.support.multidex.MultiDex;
import io.fabric.sdk.android.Fabric;
import unnamed.StatHelper;
import unnamed.ResourceDefaults;
import unnamed.SharedHelper;

public class PrismaApplication extends Application {
    /**
     * Derived from the memory class in onCreate: at most 32 MB marks low and at least 64 MB marks
     * high, so a 48 MB device leaves both false.
     */
    public static boolean isLowMemory = false;
    public static boolean isHighMemory = false;
    public static boolean unusedFlag = false;
    public static boolean splashFinished = false;

    public static int memoryClass = 0;

    /**
     * Null until onCreate assigns it; every static reader here dereferences it.
     */
    public static Context context;
    private static PrismaApplication instance;

    public static SharedHelper helper;

    public PrismaApplication() {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        System.out.println("onlowMemory");

    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Called before FDeviceInfos.init further down, outside any try block.
        FDeviceInfos.configure(false);

        try {
            // Assigned before ApplicationState.init and every later step so they can read the
            // instance and context.
            instance = this;

            this.context = getApplicationContext();
            ApplicationState.init(this.context, true, "SplashScreenActivity", "PrismaMainActivity");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            try {
                FDeviceInfos.init(getApplicationContext());
            } catch (Throwable e) {
            }

            try {
                // The NDK kit is only added from API 15 upward; older devices get Java-only crash
                // reporting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
                else
                    Fabric.with(this, new Crashlytics());
            } catch (Exception e) {
                // An UnsatisfiedLinkError from loading the native kit falls through to a Java-only
                // retry, and any other Error is swallowed so startup continues.
                e.printStackTrace();
            } catch (UnsatisfiedLinkError e) {
                // native crash reporting unavailable, fall back to Java-only reporting
                Fabric.with(this, new Crashlytics());
            } catch (Error e) {

            }


            StatHelper.init(getApplicationContext());
            FlurryAgent.init(this, FotoAdMediationDB.getFlurryID(this));
            FlurryAgent.setReportLocation(false);
            FotoCustomReport.CheckIfNewUserAtVeryStart(getApplicationContext());
            // Switches Arrays.sort on objects back to the legacy merge sort, which does not throw
            // when a comparator breaks its contract.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

            try {
                LocalPushHelpr.init(getApplicationContext(), PrismaMainActivity.class, getString(R.string.app_name), R.drawable.icon, R.drawable.small_icon);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }

            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            // The per-app heap limit in megabytes; for example 32 sets isLowMemory and clears
            // isHighMemory.
            memoryClass = am.getMemoryClass();
            isLowMemory = (am.getMemoryClass() <= 32);
            isHighMemory = (am.getMemoryClass() >= 64);


            ArrayList<Class> ads = new ArrayList<>();
            ads.add(PrismaMainActivity.class);
            ads.add(NewPhotoShareActivity.class);
            NativeAdWrapper.initNativeSDK(context, ads);

            // Forces AsyncTask's class to load and initialize here, on the main thread.
            Class.forName("android.os.AsyncTask");

            PrismaApplication.helper = SharedHelper.getInstance(context);

            ResourceDefaults.backgroundColorRes = R.color.white;
            ResourceDefaults.placeholderDrawableRes = R.drawable.gr_default_en;
        } catch (Exception e) {
            // Anything thrown before this point leaves helper and the ResourceDefaults values
            // unset, but TestService below still runs.
            Crashlytics.logException(e);
        }

        TestService.testParams(context);
    }

    @Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);  
		// Runs in attachBaseContext so secondary dex classes can be loaded before onCreate.
		MultiDex.install(this);
	}

    public static PrismaApplication getInstance() {
        return instance;
    }

    public Context getAppContext() {
        // Returns the static context, not this instance.
        return this.context;
    }

    /**
     * Throws NullPointerException if called before onCreate has set the static context; the
     * overload below avoids that by taking its own context.
     */
    public static boolean isSmallScreen() {
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            return true;
        }
        return false;
    }

    public static boolean isSmallScreen(Context context) {
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            return true;
        }
        return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
