// Stand-in for the camera/GL library's beauty filter factory: only the filter-type enum the app refers to.
package jp.co.cyberagent.android.gpuimage.grafika.filter.export;

public class GPUImageBeautyFilterFactory {

    // The app names no constant: it only stores and passes a type (or null).
    public enum BEAUTYCAM_FILTER_TYPE {
    }
}
