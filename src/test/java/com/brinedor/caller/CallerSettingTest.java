/*
 * Robolectric tests for turning the caller feature on and off in three ways. The first uses the
 * detail screen's button with permissions already held. The second goes through the permission and
 * overlay prompts reached from the settings screen, and the third uses the exit prompt's checkbox
 * and buttons. Each check reads FDuCallerSdk.isEnableDuCaller and the button label.
 */
package com.brinedor.caller;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.brinedor.ads.adsdk.FDuCallerSdk;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.Launcher;
import com.brinedor.paintlab.PrismaMainActivity;
import com.brinedor.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallerSettingTest {

    /**
     * Builds a fresh detail activity on each call, so a later call shows what a newly opened
     * screen restores.
     */
    private static Button openButton() {
        return (Button) Robolectric.buildActivity(CallerSettingDetailActivity.class).setup().get().findViewById(R.id.open_caller_btn);
    }

    @Test
    public void openingWithPermissionsEnablesTheCallerAndClosingDisablesIt() {
        // Granting the phone-state permission and overlay access up front lets the click enable
        // the caller at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        Button button = openButton();
        assertEquals("OPEN NOW", button.getText().toString());
        button.performClick();
        assertTrue(FDuCallerSdk.isEnableDuCaller());
        assertEquals("CLOSE", button.getText().toString());
        // A newly opened screen also reads CLOSE, so the enabled state outlives the activity that
        // set it.
        assertEquals("CLOSE", openButton().getText().toString());
        button.performClick();
        assertFalse(FDuCallerSdk.isEnableDuCaller());
        assertEquals("OPEN NOW", button.getText().toString());
    }

    @Test
    public void openingFromSettingsWithoutPermissionsAsksForThemAndTheOverlayAndAGrantEnablesTheCaller() {
        // Reaches the detail screen the way a user does, going from the main screen to settings to
        // the caller entry and passing each started intent on.
        PrismaMainActivity main = Launcher.start().get();
        main.findViewById(R.id.btn_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        settings.findViewById(R.id.screens_setting_caller).performClick();
        CallerSettingDetailActivity activity = Robolectric.buildActivity(CallerSettingDetailActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.open_caller_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // With every permission denied, the caller stays off and the button still offers to open
        // it.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, results);
        assertFalse(FDuCallerSdk.isEnableDuCaller());
        assertEquals("OPEN NOW", ((Button) activity.findViewById(R.id.open_caller_btn)).getText().toString());
        // The shadow app is granted the permissions too, so the app's own permission state agrees
        // with the results handed in next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, results);
        // Granted permissions alone do not enable the caller; the activity goes on to ask for
        // overlay access.
        assertFalse(FDuCallerSdk.isEnableDuCaller());
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The overlay result is cancelled yet the caller turns on, so the activity checks overlay
        // access itself rather than the result code.
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertTrue(FDuCallerSdk.isEnableDuCaller());
        assertEquals("CLOSE", ((Button) activity.findViewById(R.id.open_caller_btn)).getText().toString());
    }

    /**
     * Sets the checkbox, clicks the first view whose text matches press, and requires that click
     * to finish the activity.
     */
    private static SmartCallerExitActivity exitScreen(boolean checked, String press) {
        SmartCallerExitActivity activity = Robolectric.buildActivity(SmartCallerExitActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.open_charge_checkbox)).setChecked(checked);
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, press, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void exitPromptEnablesWhenCheckedAndReturnsItsResult() {
        // Close returns RESULT_CANCELED and leaves the caller off even with the box checked. OK
        // returns RESULT_OK and enables the caller only when the box is checked.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exitScreen(true, "Close")).getResultCode());
        assertFalse(FDuCallerSdk.isEnableDuCaller());
        assertEquals(Activity.RESULT_OK, shadowOf(exitScreen(false, "OK")).getResultCode());
        assertFalse(FDuCallerSdk.isEnableDuCaller());
        assertEquals(Activity.RESULT_OK, shadowOf(exitScreen(true, "OK")).getResultCode());
        assertTrue(FDuCallerSdk.isEnableDuCaller());
    }
}
