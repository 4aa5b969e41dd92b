/*
 * A title-less dialog that shows a message, a progress bar and a percentage label, and can only be
 * created through its Builder. build inflates the layout, binds the bar and the label onto the new
 * dialog, and then calls setProgress(0), so both views exist before any outside setProgress call.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinedor.coolart.R;

/**
 * Progress dialog with a message, a bar and the percentage.
 */
public class ProgressDialog2 extends Dialog {
    private ProgressBar progressBar;
    private TextView percentView;
    private int progress = 0;

    /**
     * Private, so the views that setProgress relies on are always bound by Builder.build first.
     */
    private ProgressDialog2(Context context, int theme) {
        super(context, theme);
    }

    public void setProgress(int value) {
        // Clamped to the range 0 to 100: 130 shows 100 and -5 shows 0. getProgress returns the
        // clamped value.
        progress = Math.max(0, Math.min(100, value));
        progressBar.setProgress(progress);
        // The label comes from a format string resource filled in with the clamped value.
        percentView.setText(getContext().getString(R.string.screens_percent, progress));
    }

    public int getProgress() {
        return progress;
    }

    public static class Builder {
        private final Context context;
        /**
         * Both -1 and 0 mean no theme was chosen.
         */
        private int style = -1;
        private boolean cancelable = true;
        private int messageRes = 0;

        public Builder(Context context) {
            this.context = context;
        }

        /** A dialog theme resource; -1 or 0 keeps the default theme. */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public ProgressDialog2 build() {
            // Any non-positive style becomes 0, which makes Dialog use its default theme.
            ProgressDialog2 dialog = new ProgressDialog2(context, style > 0 ? style : 0);
            // This must come before setContentView, because window features cannot be requested
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.screens_progress_dialog2);
            dialog.progressBar = (ProgressBar) dialog.findViewById(R.id.screens_progress_bar);
            dialog.percentView = (TextView) dialog.findViewById(R.id.screens_progress_percent);
            TextView messageView = (TextView) dialog.findViewById(R.id.screens_progress_message);
            // A message of 0 keeps whatever text the layout defines.
            if (messageRes != 0) messageView.setText(messageRes);
            dialog.setCancelable(cancelable);
            dialog.setProgress(0);
            return dialog;
        }
    }
}
