/*
 * Shows a full-screen prompt that offers to turn on the caller feature. Both buttons clear
 * "CallerRedDot", return a result code and close without an animation. The enable button returns
 * RESULT_OK but turns the feature on only when the checkbox is ticked. The close button returns
 * RESULT_CANCELED.
 */
package com.brinedor.caller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.StaticFlurryEvent;
import com.brinedor.ads.adsdk.FDuCallerSdk;

import com.brinedor.coolart.R;
import unnamed.PrefHelper;

public class SmartCallerExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉Activity上面的状态条
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window settings come before setContentView, because requestWindowFeature cannot be
        // called once content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_smartcaller);
        StaticFlurryEvent.logFabricEvent("SmartDuCallerExit", "status", "show");
    }

    public void btnCloseClicked(View v) {
        StaticFlurryEvent.logFabricEvent("SmartDuCallerExit", "Clicked", "N");
        this.setResult(RESULT_CANCELED);
        finish();
        PrefHelper.putBoolean(ApplicationState.getmContext(), "CallerRedDot", false);
    }

    public void btnEnableClicked(View v) {
        StaticFlurryEvent.logFabricEvent("SmartDuCallerExit", "Clicked", "Y");
        // RESULT_OK is returned even when the checkbox left the feature off, so the caller's
        // result alone does not tell whether it was enabled.
        applyOpenChoice();
        this.setResult(RESULT_OK);
        finish();
        PrefHelper.putBoolean(ApplicationState.getmContext(), "CallerRedDot", false);
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so that both buttons' finish calls leave with no exit or enter
        // animation.
        this.overridePendingTransition(0, 0);
    }

    private void applyOpenChoice() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.open_charge_checkbox);
        if (checkBox.isChecked()) {
            FDuCallerSdk.enableDuCaller();
            StaticFlurryEvent.logFabricEvent("SmartDuCallerExit", "Open", "Y");
        } else {
            StaticFlurryEvent.logFabricEvent("SmartDuCallerExit", "Open", "N");
        }
    }
}
