package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.brinedor.coolart.R;

/**
 * Keep-or-discard prompt of the editor; both choices (editback_discard_txt, editback_keep_txt) go
 * to the one click listener, which tells them apart by id.
 */
public class EditBackDialog extends Dialog {
    public static boolean discarded = false;
    public static boolean adLoaded = false;

    private EditBackDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public EditBackDialog build() {
            EditBackDialog dialog = new EditBackDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.screens_edit_back_dialog);
            dialog.findViewById(R.id.editback_discard_txt).setOnClickListener(clickListener);
            dialog.findViewById(R.id.editback_keep_txt).setOnClickListener(clickListener);
            return dialog;
        }
    }
}
