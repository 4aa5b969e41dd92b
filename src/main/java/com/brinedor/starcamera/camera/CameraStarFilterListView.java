/*
 * A plain LinearLayout that can be inflated from XML and adds no behaviour beyond its nested
 * callback type.
 */
package com.brinedor.starcamera.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

/** The camera's live-filter strip; this app's camera uses only its listener type. */
public class CameraStarFilterListView extends LinearLayout {

    /**
     * Selection reports a beauty filter type from GPUImageBeautyFilterFactory together with a
     * display name; cancel carries no data.
     */
    public interface OnFilterSelectedListener {
        void onFilterCanceled();

        void onFilterSelected(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType, String filterName);
    }

    public CameraStarFilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
