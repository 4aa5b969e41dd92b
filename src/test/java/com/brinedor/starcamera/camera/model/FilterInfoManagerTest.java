package com.brinedor.starcamera.camera.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinedor.comlib.util.AsyncTask;
import com.brinedor.paintlab.PrismaApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterInfoManagerTest {

    @Before
    public void setUp() {
        PrismaApplication.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void builtInGroupsComeInOrder() {
        FilterInfoManager manager = new FilterInfoManager();
        ArrayList<FilterGroup> groups = manager.getCommonGroupArray();
        int[] ids = {2003, 2002, 2001, 2000};
        assertEquals(ids.length, groups.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], groups.get(i).groupId);
        }
        assertEquals(FilterType.Prisma, groups.get(0).filterType);
        assertEquals(FilterType.Filter, groups.get(3).filterType);
        assertEquals("Original", groups.get(3).filterInfos.get(0).name);
        assertEquals("fotobeauty/filter/17.png", manager.getFilterInfoById(200001).lutPath);
        assertEquals(manager.getPrismaInfoById(10011).icon, manager.getPrismaInfoById(10011).iconPath);
    }

    @Test
    public void savedGroupsAreRestored() throws Exception {
        FilterGroup group = new FilterGroup();
        group.groupId = 77;
        FilterInfo info = new FilterInfo();
        info.id = 7700;
        info.name = "S1";
        group.filterInfos.add(info);
        new FilterInfoManager().addCommonGroup(group);

        // Archive tasks run one after another, so a later task ends after the save.
        final CountDownLatch saved = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                saved.countDown();
                return null;
            }
        }.execute();
        assertTrue(saved.await(10, TimeUnit.SECONDS));

        FilterInfoManager restored = new FilterInfoManager();
        assertEquals(5, restored.getCommonGroupArray().size());
        assertEquals(77, restored.getCommonGroupArray().get(0).groupId);
        assertEquals(FilterType.Filter, restored.getCommonGroupArray().get(0).filterType);
        assertEquals("S1", restored.getFilterInfoById(7700).name);
    }
}
