/*
 * Starts the app for tests the way a launch would: it builds the splash activity, runs the main
 * looper 800 ms so the splash's delayed launch fires, then builds the main screen from the intent
 * the splash started and returns that controller.
 */
package com.brinedor.paintlab;

import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import java.util.concurrent.TimeUnit;

/** The host's part of the start: the splash through the real Application, then what it opens 800 ms later. */
public class Launcher {
    public static ActivityController<PrismaMainActivity> start() {
        // The device's storage: 4 GB, half free, unless a test has set its own.
        File storage = Environment.getExternalStorageDirectory();
        // An unregistered path reports zero blocks; 1 << 20 blocks of ShadowStatFs's 4096 bytes is
        // 4 GiB, and 1 << 19 is half of it.
        if (new StatFs(storage.getPath()).getBlockCountLong() == 0) ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        if (next == null || !splash.isFinishing()) throw new AssertionError("the splash did not open the main screen");
        return Robolectric.buildActivity(PrismaMainActivity.class, next).setup();
    }
}
