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
    }
}
