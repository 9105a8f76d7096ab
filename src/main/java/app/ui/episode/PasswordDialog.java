package app.ui.episode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class PasswordDialog extends Dialog {

    public PasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public Context context;
        public EditText oldPasswordView;
        public EditText newPasswordView;
        public DialogInterface.OnClickListener positiveListener;
        public Builder(Context context) {
            this.context = context;
        }

        public PasswordDialog create() {
            PasswordDialog dialog = new PasswordDialog(context, com.p1s.abdeb6e03.R.style.Dialog);
            android.view.View layout = android.view.LayoutInflater.from(context).inflate(com.p1s.abdeb6e03.R.layout.dialog_change_pwd, null);
            oldPasswordView = layout.findViewById(com.p1s.abdeb6e03.R.id.old_password);
            newPasswordView = layout.findViewById(com.p1s.abdeb6e03.R.id.new_password);
            android.widget.TextView errorView = layout.findViewById(com.p1s.abdeb6e03.R.id.error);
            if (positiveListener == null) {
                positiveListener = (d, which) -> { };
            }
            layout.findViewById(com.p1s.abdeb6e03.R.id.positiveButton).setOnClickListener(new PasswordConfirmListener(this, errorView, dialog));
            layout.findViewById(com.p1s.abdeb6e03.R.id.negativeButton).setOnClickListener(new DismissClickListener(this, dialog));
            dialog.setContentView(layout);
            oldPasswordView.requestFocus();
            return dialog;
        }
    }
}
