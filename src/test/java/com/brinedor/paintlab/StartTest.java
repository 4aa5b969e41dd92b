package com.brinedor.paintlab;

import android.view.View;

import com.brinedor.coolart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsThroughSplashToTheMainScreenWithItsTiles() {
        PrismaMainActivity main = Launcher.start().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof PrismaApplication);
        assertSame(RuntimeEnvironment.getApplication().getApplicationContext(), PrismaApplication.context);
        for (int id : new int[]{R.id.item_gallary, R.id.item_camera, R.id.item_material, R.id.btn_setting}) {
            View v = main.findViewById(id);
            assertTrue(v != null && v.isShown());
        }
    }
}
