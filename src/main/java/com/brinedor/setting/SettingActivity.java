/*
 * Binds each control to its stored value first and then attaches a listener that writes changes
 * straight back, so there is no save step. Quality lives in the private "SP" preferences and the
 * watermark flag goes through PrefHelper; the folder and caller rows only start other activities.
 * The folder path is read again on every resume.
 */
package com.brinedor.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinedor.caller.CallerSettingDetailActivity;
import com.brinedor.coolart.R;
import com.brinedor.paintlab.FullscreenActivity;
import com.brinedor.starcamera.camera.FileSystemActivity;

import unnamed.PrefHelper;
import unnamed.ShareImageSaver;

/**
 * Settings: image quality (read by MaterialApi.getImageQualityLimit), watermark (read by the editor),
 * save folder (FileSystemActivity) and the caller settings screen.
 */
public class SettingActivity extends FullscreenActivity {
    private TextView folderPathText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_setting);
        folderPathText = (TextView) findViewById(R.id.screens_setting_folder_path);

        findViewById(R.id.screens_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RadioGroup quality = (RadioGroup) findViewById(R.id.screens_setting_quality);
        // 0 means high and 1 means normal, with 1 as the default; any other stored value also
        // shows as normal.
        int current = getSharedPreferences("SP", Context.MODE_PRIVATE).getInt("setting_func_img_quality", 1);
        // Checked before the listener is attached, so setting the initial state writes nothing
        // back.
        quality.check(current == 0 ? R.id.screens_setting_quality_high : R.id.screens_setting_quality_normal);
        quality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // apply writes to disk asynchronously, but readers in this process see the new
                // value at once.
                getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                        .putInt("setting_func_img_quality", checkedId == R.id.screens_setting_quality_high ? 0 : 1).apply();
            }
        });

        CheckBox watermark = (CheckBox) findViewById(R.id.screens_setting_watermark);
        // Defaults to true, so the watermark stays on until the user turns it off; it is also set
        // before its listener is attached.
        watermark.setChecked(PrefHelper.getBoolean(this, "NEEDSHOWWATERMARK", true));
        watermark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefHelper.putBoolean(SettingActivity.this, "NEEDSHOWWATERMARK", isChecked);
            }
        });

        findViewById(R.id.screens_setting_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FileSystemActivity.class));
            }
        });

        findViewById(R.id.screens_setting_caller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, CallerSettingDetailActivity.class));
            }
        });
    }

    /**
     * Runs after onCreate and again on return from FileSystemActivity, so the shown path follows
     * any change made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        folderPathText.setText(ShareImageSaver.getSavePath());
    }
}
