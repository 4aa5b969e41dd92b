package com.brinedor.paintlab;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The host's part of the start: the splash through the real Application, then what it opens 800 ms later. */
public class Launcher {
    public static ActivityController<PrismaMainActivity> start() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        if (next == null || !splash.isFinishing()) throw new AssertionError("the splash did not open the main screen");
        return Robolectric.buildActivity(PrismaMainActivity.class, next).setup();
    }
}
