/*
 * Start-up tests: one runs the full Launcher path and checks the Application class, its static
 * context and the four visible main controls; the other stops the splash during its delay to check
 * that its launch waits for the splash to come back.
 */
package com.brinedor.paintlab;

import android.view.View;

import com.brinedor.coolart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsThroughSplashToTheMainScreenWithItsTiles() {
        PrismaMainActivity main = Launcher.start().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof PrismaApplication);
        // assertSame requires the very object, not an equal one.
        assertSame(RuntimeEnvironment.getApplication().getApplicationContext(), PrismaApplication.context);
        for (int id : new int[]{R.id.item_gallary, R.id.item_camera, R.id.item_material, R.id.btn_setting}) {
            View v = main.findViewById(id);
            assertTrue(v != null && v.isShown());
        }
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothingUntilItIsBack() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Stopped 400 ms in, the splash lets the 800 ms pass without a launch; after restart and
        // resume, 800 ms more opens the main screen, and the final null check shows no second
        // launch.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        splash.pause().stop();
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().resume();
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals(PrismaMainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
