/*
 * Checks that the settings screen changes what other code reads: it opens from the main screen's
 * settings button, its quality buttons raise and restore MaterialApi.getImageQualityLimit, the
 * watermark row turns off the NEEDSHOWWATERMARK preference, and its back button finishes it.
 */
package com.brinedor.setting;

import com.brinedor.coolart.R;
import com.brinedor.paintlab.Launcher;
import com.brinedor.paintlab.PrismaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MaterialApi;
import unnamed.PrefHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void settingsChangeWhatTheirReadersGet() {
        PrismaMainActivity main = Launcher.start().get();
        main.findViewById(R.id.btn_setting).performClick();
        // Built from the intent main started for result, so it gets the extras the real path
        // sends.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();

        // Read first, so only an increase and a return to this value are checked, not the exact
        // limits.
        int normal = MaterialApi.getImageQualityLimit();
        settings.findViewById(R.id.screens_setting_quality_high).performClick();
        assertTrue(MaterialApi.getImageQualityLimit() > normal);
        settings.findViewById(R.id.screens_setting_quality_normal).performClick();
        assertEquals(normal, MaterialApi.getImageQualityLimit());

        assertTrue(PrefHelper.getBoolean(settings, "NEEDSHOWWATERMARK", true));
        settings.findViewById(R.id.screens_setting_watermark).performClick();
        assertFalse(PrefHelper.getBoolean(settings, "NEEDSHOWWATERMARK", true));

        settings.findViewById(R.id.screens_setting_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
