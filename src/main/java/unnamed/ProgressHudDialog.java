/*
 * Shows a centred progress spinner as a dialog, optionally with a message. show() builds,
 * configures and displays it in one call and returns it for the caller to dismiss. The spinner
 * animation starts once the window gets focus.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.coolart.R;

public class ProgressHudDialog extends Dialog {

    public ProgressHudDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The spinner's background must be an AnimationDrawable to animate; starting it on focus
        // change runs it once the window is on screen, and any other background stays static.
        View imageView = findViewById(R.id.spinnerImageView);
        if (imageView instanceof ImageView) {
            ImageView spinnerView = (ImageView) imageView;
            Drawable spinner = spinnerView.getBackground();
            if (null != spinner && spinner instanceof AnimationDrawable) {
                ((AnimationDrawable) spinner).start();
            }
        }
    }

    public static ProgressHudDialog show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                  DialogInterface.OnCancelListener cancelListener, boolean showMsg) {
        ProgressHudDialog dialog = new ProgressHudDialog(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.dailog_progress_hud);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.progresscontainer);
        TextView messageView = (TextView) dialog.findViewById(R.id.message);
        // The message appears only with showMsg and a non-empty text. Otherwise the text view is
        // hidden and the background made transparent, leaving just the spinner.
        if (showMsg && message != null && message.length() != 0) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            layout.setBackgroundResource(R.drawable.progress_hud_bg);
        } else {
            messageView.setVisibility(View.GONE);
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // cancelable controls both the back key and touches outside the dialog, and cancelListener
        // runs on either kind of cancel.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        return dialog;
    }

}
