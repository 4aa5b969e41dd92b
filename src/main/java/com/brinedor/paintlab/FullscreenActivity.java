/*
 * Base activity that removes the title bar and makes the window fullscreen for every screen that
 * extends it.
 */
package com.brinedor.paintlab;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

public class FullscreenActivity extends FragmentActivity {
    /**
     * Public flags, false by default; nothing here reads them.
     */
    public boolean isMainScreen = false;
    public boolean isSplashScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and any setContentView in a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}
