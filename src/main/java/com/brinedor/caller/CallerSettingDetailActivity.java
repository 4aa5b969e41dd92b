/*
 * Lets the user turn the caller feature on or off and keeps one button in step with the SDK state.
 * A tap on "OPEN NOW" marks the request as pending and then enables at once if the permissions are
 * present. Otherwise it asks for runtime permissions with request code 1, and the answer may lead
 * to the system overlay screen with request code 10. Both result paths recheck the permissions
 * before enabling. The button's own label holds the on/off choice, so refreshButton and onClick
 * must use the same strings.
 */
package com.brinedor.caller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brinedor.ad.StaticFlurryEvent;
import com.brinedor.ads.adsdk.FDuCallerSdk;
import com.brinedor.customad.RoundRectDrawable;

import com.brinedor.coolart.R;
import unnamed.LocaleUtil;
import unnamed.PrefHelper;

public class CallerSettingDetailActivity extends Activity implements View.OnClickListener {
    protected Button openButton;
    /**
     * Set only by a tap on the open button, so a permission result enables the caller only after
     * the user asked for it.
     */
    protected boolean openPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_caller_detail);
        openButton = (Button) findViewById(R.id.open_caller_btn);
        openButton.setOnClickListener(this);
        // Needs openButton assigned first, since it restyles that button.
        refreshButton();

        findViewById(R.id.setting_back).setOnClickListener(this);
        // Entering this screen clears the "CallerRedDot" flag, which the exit prompt also clears.
        PrefHelper.putBoolean(this, "CallerRedDot", false);

        StaticFlurryEvent.logFabricEvent("CallerSettingDetails", "EnterActivity", "1");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_caller_btn) {
            // The label written by refreshButton decides the action, so changing either string
            // without the other turns every tap into a disable.
            if (openButton.getText().equals("OPEN NOW")) {
                openPending = true;
                // When permissions are missing, the result arrives in onRequestPermissionsResult
                // under request code 1.
                if (hasCallerPermissions()) {
                    enableCaller();
                } else {
                    // Request permissions if not granted
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.PROCESS_OUTGOING_CALLS,
                            Manifest.permission.READ_CONTACTS
                    }, 1);
                }
            } else {
                disableCaller();
            }
        } else if (v.getId() == R.id.setting_back) {
            onBackPressed();
        }
    }

    /**
     * Styles the button from the SDK state. When enabled, it shows "CLOSE" in green text on
     * caller_disable_bg. When disabled, it shows white "OPEN NOW" on a green rounded rectangle
     * with a 26dp radius.
     */
    protected void refreshButton() {
        if (FDuCallerSdk.isEnableDuCaller()) {
            openButton.setBackgroundResource(R.drawable.caller_disable_bg);
            openButton.setTextColor(0xFF21B174);
            openButton.setText("CLOSE");
        } else {
            RoundRectDrawable roundRectDrawable = new RoundRectDrawable();
            roundRectDrawable.setRadius(LocaleUtil.dpToPx(this, 26.0F));
            roundRectDrawable.setColor(0xFF21B174);
            openButton.setBackgroundDrawable(roundRectDrawable);
            openButton.setTextColor(Color.WHITE);
            openButton.setText("OPEN NOW");
        }
    }

    protected void enableCaller() {
        FDuCallerSdk.enableDuCaller();
        // Refreshing after the SDK call keeps the label, and so the next tap's meaning, matching
        // the new state.
        refreshButton();
        StaticFlurryEvent.logFabricEvent("CallerSettingDetails", "State", "open");
    }

    protected void disableCaller() {
        FDuCallerSdk.disableDuCaller();
        refreshButton();
        StaticFlurryEvent.logFabricEvent("CallerSettingDetails", "State", "close");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 10 returns from the overlay settings screen; the result code is not read, and
        // the permissions are checked again instead.
        switch (requestCode) {
            case 10:
                if (hasCallerPermissions()) {
                    enableCaller();
                } else {
                    Toast.makeText(this, "Permission denied!!! ", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The second branch is reached only when hasCallerPermissions failed with phone state
        // granted, so on Android 6 and later only the overlay setting is missing; if phone state
        // was refused, nothing happens.
        if (requestCode == 1 && openPending && hasCallerPermissions()) {
            enableCaller();
        } else if (requestCode == 1 && openPending && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // The overlay is no runtime permission: the system screen grants it, and request 10 comes back.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 10);
        }
    }

    /**
     * True only when the phone-state permission is granted and the app may draw overlays (from
     * Android 6 on, a setting and not a runtime permission). The other requested permissions are
     * not checked.
     */
    protected boolean hasCallerPermissions() {
        // Below Android 6 the overlay clause is true, so only the phone-state grant decides.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
