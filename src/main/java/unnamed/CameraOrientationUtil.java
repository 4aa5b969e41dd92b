package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraOrientationUtil {

    /**
     * Degrees to pass to Camera.setDisplayOrientation so the preview of the front or back camera is
     * upright for the activity's current display rotation (front previews are mirrored).
     */
    public static int getDisplayOrientation(Activity activity, boolean isFront) {
        int facing = isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                break;
            }
        }
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (isFront) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
