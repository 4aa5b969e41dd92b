/*
 * Host side of the capture bar: shutter, photo picking, frame and filter actions, preview ratio
 * changes, and video start and stop.
 */
package unnamed;

public interface TakingBarListener {
    void onShutterClicked();

    void onPickPhotoClicked();

    void onShowFrameList();

    void onFilterClicked();

    void onRandomFilterClicked();

    void onPreviewRatioChanged(boolean fourToThree);

    boolean onVideoStart();

    void onVideoStop();
}
