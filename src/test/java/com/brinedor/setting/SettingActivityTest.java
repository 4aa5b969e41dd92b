package com.brinedor.setting;

import android.content.Intent;
import android.widget.Button;

import com.brinedor.caller.CallerSettingDetailActivity;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.Launcher;
import com.brinedor.paintlab.PrismaMainActivity;
import com.brinedor.starcamera.camera.FileSystemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.MaterialApi;
import unnamed.PrefHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void settingsChangeWhatTheirReadersGetAndOpenTheirScreens() {
        PrismaMainActivity main = Launcher.start().get();
        main.findViewById(R.id.btn_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ShadowActivity shadow = shadowOf(settings);

        int normal = MaterialApi.getImageQualityLimit();
        settings.findViewById(R.id.screens_setting_quality_high).performClick();
        assertTrue(MaterialApi.getImageQualityLimit() > normal);
        settings.findViewById(R.id.screens_setting_quality_normal).performClick();
        assertEquals(normal, MaterialApi.getImageQualityLimit());

        assertTrue(PrefHelper.getBoolean(settings, "NEEDSHOWWATERMARK", true));
        settings.findViewById(R.id.screens_setting_watermark).performClick();
        assertFalse(PrefHelper.getBoolean(settings, "NEEDSHOWWATERMARK", true));

        settings.findViewById(R.id.screens_setting_folder).performClick();
        Intent folder = shadow.getNextStartedActivity();
        assertEquals(FileSystemActivity.class.getName(), folder.getComponent().getClassName());
        Robolectric.buildActivity(FileSystemActivity.class, folder).setup();

        settings.findViewById(R.id.screens_setting_caller).performClick();
        Intent caller = shadow.getNextStartedActivity();
        assertEquals(CallerSettingDetailActivity.class.getName(), caller.getComponent().getClassName());
        CallerSettingDetailActivity detail = Robolectric.buildActivity(CallerSettingDetailActivity.class, caller).setup().get();
        assertEquals("OPEN NOW", ((Button) detail.findViewById(R.id.open_caller_btn)).getText().toString());

        settings.findViewById(R.id.screens_setting_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
