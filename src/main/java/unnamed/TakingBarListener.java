package unnamed;

public interface TakingBarListener {
    void onShutterClicked();

    void onPickPhotoClicked();

    void onShowFrameList();

    void onSecondaryAction();

    void onTertiaryAction();

    void onPreviewRatioChanged(boolean fourToThree);

    boolean onVideoStart();

    void onVideoStop();
}
