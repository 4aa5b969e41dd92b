/*
 * Adds a saved offset for the chosen direction to the hardware orientation of the first camera
 * facing that way.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.brinedor.paintlab.PrismaApplication;

/*
     从Shared file中拿到摄像头的旋转角度
 */
public class CameraRotationHelper {

    public static int getCameraRotation(boolean isFront)
    {
        Camera.CameraInfo info =
                new Camera.CameraInfo();

        int numCameras = Camera.getNumberOfCameras();
        // Stops at the first match; if none matches, info keeps the last camera read, and with no
        // cameras it stays as constructed.
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (isFront) {
                if (info.facing == (isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT:Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    break;
                }
            } else {
                if (info.facing == (isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT:Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    break;
                }
            }
        }


        String pref =  isFront ? CameraPrefs.KEY_FRONT_CAMERA_ROTATION : CameraPrefs.KEY_BACK_CAMERA_ROTATION;
        SharedPreferences sharedPrefs = PrismaApplication.context.getSharedPreferences(pref, Context.MODE_APPEND);
        // The sum is not reduced modulo 360: orientation 90 plus a stored 270 returns 360; with no
        // stored value the offset is 0.
        return info.orientation + sharedPrefs.getInt(pref, 0);
    }


}
