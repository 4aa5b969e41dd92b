package com.wantu.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brinedor.coolart.R;

/**
 * Bottom bar of the folder browser: "New folder" asks for a name and reports it.
 */
public class CommonBottomView extends FrameLayout {
    private OnCreateFolderListener listener;

    public interface OnCreateFolderListener {
        void onCreateFolder(String name);
    }

    public CommonBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundResource(R.color.screens_bar_bg);
        LayoutInflater.from(context).inflate(R.layout.screens_bottom_view, this, true);
        findViewById(R.id.screens_new_folder_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askFolderName();
            }
        });
    }

    public void setOnClickCreateFolderListener(OnCreateFolderListener listener) {
        this.listener = listener;
    }

    private void askFolderName() {
        final EditText input = new EditText(getContext());
        input.setSingleLine(true);
        input.setHint(R.string.screens_folder_name);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.screens_new_folder)
                .setView(input)
                .setPositiveButton(R.string.screens_create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (name.length() > 0 && !name.contains("/") && listener != null) {
                            listener.onCreateFolder(name);
                        }
                    }
                })
                .setNegativeButton(R.string.screens_cancel, null)
                .show();
    }
}
