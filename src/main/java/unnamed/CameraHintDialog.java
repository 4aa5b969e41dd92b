/*
 * Shows a full-screen dialog without background dimming that cannot be closed by touching outside
 * it. Its single button closes the dialog, opens this app's system details settings page and
 * finishes the calling activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinedor.coolart.R;

public class CameraHintDialog {
    public static void showSettingsHint(Context context)
    {
        final AlertDialog cameraDialog = new AlertDialog.Builder(context).create();

        cameraDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        cameraDialog.setCanceledOnTouchOutside(false);
        cameraDialog.show();


        LinearLayout content = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_hint_cam_noopen,null);


        // Set after show(), so this layout replaces the one the dialog builds when it is first
        // shown.
        cameraDialog.setContentView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button sureButton = (Button) content.findViewById(R.id.surebutton);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraDialog.dismiss();
                try {
                    // context must be an Activity; otherwise the cast throws, the dialog is
                    // already dismissed, and the exception is only printed.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package URI carrying the app's own package name makes the settings action
                    // open this app's page.
                    Uri uri = Uri.fromParts("package",
                            context.getPackageName(), null);
                    intent.setData(uri);
                    ((Activity)context).startActivity(intent);
                    ((Activity)context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });





    }
}
