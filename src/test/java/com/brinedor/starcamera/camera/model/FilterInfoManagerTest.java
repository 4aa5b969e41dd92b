package com.brinedor.starcamera.camera.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brinedor.paintlab.PrismaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterInfoManagerTest {

    @Test
    public void builtInStyleFiltersShowTheirIcons() {
        PrismaApplication.context = RuntimeEnvironment.getApplication();
        FilterInfoManager manager = new FilterInfoManager();
        assertEquals(manager.getPrismaInfoById(10011).icon, manager.getPrismaInfoById(10011).iconPath);
    }
}
