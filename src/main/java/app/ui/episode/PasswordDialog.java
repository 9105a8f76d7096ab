/*
 * Builds the change-password dialog and hands its checks to PasswordConfirmListener and its cancel
 * to DismissClickListener. create stores the two input views on the Builder, and the confirm
 * listener reads them from there at click time.
 */
package app.ui.episode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.p1s.abdeb6e03.R;

public class PasswordDialog extends Dialog {

    public PasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public Context context;
        /**
         * These fields are replaced on each create call. Every confirm listener made by this
         * builder reads whatever views the fields hold at the moment of the click.
         */
        public EditText oldPasswordView;
        public EditText newPasswordView;
        public DialogInterface.OnClickListener positiveListener;
        public Builder(Context context) {
            this.context = context;
        }

        public PasswordDialog create() {
            PasswordDialog dialog = new PasswordDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_change_pwd, null);
            oldPasswordView = layout.findViewById(R.id.old_password);
            newPasswordView = layout.findViewById(R.id.new_password);
            TextView errorView = layout.findViewById(R.id.error);
            // The no-op default lets PasswordConfirmListener call positiveListener without a null
            // check.
            if (positiveListener == null) {
                positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                    }
                };
            }
            layout.findViewById(R.id.positiveButton).setOnClickListener(new PasswordConfirmListener(this, errorView, dialog));
            layout.findViewById(R.id.negativeButton).setOnClickListener(new DismissClickListener(this, dialog));
            dialog.setContentView(layout);
            oldPasswordView.requestFocus();
            return dialog;
        }
    }
}
