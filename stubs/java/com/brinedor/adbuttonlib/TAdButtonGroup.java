// Stand-in for the maker's ad button group: no ad item is ever requested or displayed.
package com.brinedor.adbuttonlib;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class TAdButtonGroup {
    private static final String TAG = "TAdButtonGroup";
    private static TAdButtonGroup instance;

    public interface OnAdButtonClickedLisener {
        void onAdButtonClicked(String url);
    }

    public static synchronized TAdButtonGroup instance(Application application) {
        if (instance == null) {
            instance = new TAdButtonGroup();
        }
        return instance;
    }

    public void setAcitivity(Activity activity) {
    }

    public void setOnAdButtonClcikedLisener(OnAdButtonClickedLisener listener) {
    }

    public void registerAdButton(TAdButton button, int index) {
        Log.d(TAG, "registerAdButton " + index);
    }

    public void request() {
        Log.d(TAG, "request: no ads");
    }

    public void resumeAllButtonShow() {
    }

    public void stopAllButtonShow() {
    }

    public void removeAllAdButton() {
    }
}
