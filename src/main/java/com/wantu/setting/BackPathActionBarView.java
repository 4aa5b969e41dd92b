package com.wantu.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.coolart.R;

/**
 * Folder browser bar: back goes up one folder, the title names the folder, done closes.
 */
public class BackPathActionBarView extends FrameLayout {
    private TextView titleView;
    private View doneButton;
    private BackTopLayerListener listener;

    public interface BackTopLayerListener {
        void onBackTopLayer();

        void onClose();
    }

    public BackPathActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundResource(R.color.screens_bar_bg);
        LayoutInflater.from(context).inflate(R.layout.screens_back_path_bar, this, true);
        titleView = (TextView) findViewById(R.id.screens_path_title);
        doneButton = findViewById(R.id.screens_path_done);
        doneButton.setVisibility(View.GONE);
        findViewById(R.id.screens_path_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBackTopLayer();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
    }

    public void setBackTopLayerListener(BackTopLayerListener listener) {
        this.listener = listener;
    }

    public void setDoneButtonVisible(boolean show) {
        doneButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTextViewText(String text) {
        titleView.setText(text);
    }
}
