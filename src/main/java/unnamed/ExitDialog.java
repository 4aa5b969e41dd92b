package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.brinedor.coolart.R;

/**
 * Exit confirmation with stay and exit buttons; exit reports to the listener.
 */
public class ExitDialog extends Dialog {

    public interface OnExitListener {
        void onExit();
    }

    private ExitDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private OnExitListener exitListener;

        public Builder(Context context) {
            this.context = context;
        }

        // The exit ad is a stand-in that never loads, so there is nothing to show.
        public Builder setShowAd(boolean showAd) {
            return this;
        }

        public Builder setOnExitListener(OnExitListener listener) {
            this.exitListener = listener;
            return this;
        }

        public ExitDialog build() {
            final ExitDialog dialog = new ExitDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.screens_exit_dialog);
            dialog.findViewById(R.id.screens_exit_stay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.screens_exit_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (exitListener != null) exitListener.onExit();
                }
            });
            return dialog;
        }
    }
}
