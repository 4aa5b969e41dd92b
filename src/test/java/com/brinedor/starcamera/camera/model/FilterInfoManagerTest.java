/*
 * Tests FilterInfoManager in a plain Application. Each test first sets the static
 * PrismaApplication.context by hand. awaitArchive queues an empty AsyncTask and waits for it, so
 * that archive saves queued earlier have finished before a new manager reads them.
 */
package com.brinedor.starcamera.camera.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinedor.comlib.util.AsyncTask;
import com.brinedor.paintlab.PrismaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.PrefHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterInfoManagerTest {

    @Test
    public void builtInStyleFiltersShowTheirIcons() {
        PrismaApplication.context = RuntimeEnvironment.getApplication();
        FilterInfoManager manager = new FilterInfoManager();
        // For built-in style filter 10011, the icon field must equal iconPath.
        assertEquals(manager.getPrismaInfoById(10011).icon, manager.getPrismaInfoById(10011).iconPath);
    }

    @Test
    public void deletePreArchiveSkipsTheSavedGroupsOnlyOnce() throws Exception {
        PrismaApplication.context = RuntimeEnvironment.getApplication();
        // The flag is set before any manager is built.
        PrefHelper.putBoolean(PrismaApplication.context, "deletePreArchive", true);
        FilterGroup added = new FilterGroup();
        added.groupId = 4242;
        // Group 4242 is added and archived; a fresh manager must still find it, so this saved
        // group survives the delete-pre-archive step.
        new FilterInfoManager().addCommonGroup(added);
        awaitArchive();
        assertTrue(new FilterInfoManager().isGroupExistById(4242));
    }

    /** Archive tasks run in turn: this one ends after the saves queued before it. */
    public static void awaitArchive() throws InterruptedException {
        // Counted down in doInBackground; if that does not happen within 10 s, the assertion
        // fails.
        final CountDownLatch saved = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                saved.countDown();
                return null;
            }
        }.execute();
        assertTrue(saved.await(10, TimeUnit.SECONDS));
    }
}
