/*
 * Validates the change-password form whose fields live on PasswordDialog.Builder. On success it
 * saves the new password, notifies the builder's positive listener and closes the dialog. Both
 * fields are trimmed and checked together: blank first, then shorter than 4 characters, then the
 * old value against the stored password. Example: a matching old value "1234" with new value "12"
 * fails as too short, and nothing is saved.
 */
package app.ui.episode;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;
import com.p1s.abdeb6e03.R;

import org.bitspark.android.Defaults;
import org.bitspark.android.PrefKeys;

public class PasswordConfirmListener implements View.OnClickListener {
    public final TextView errorView;
    public final PasswordDialog.Builder builder;
    public final PasswordDialog dialog;

    public PasswordConfirmListener(PasswordDialog.Builder builder, TextView errorView, PasswordDialog dialog) {
        this.builder = builder;
        this.errorView = errorView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String oldPassword = builder.oldPasswordView.getText().toString().trim();
        String newPassword = builder.newPasswordView.getText().toString().trim();
        String error = "";
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            error = builder.context.getString(R.string.password_cannot_blank);
        } else if (oldPassword.length() < 4 || newPassword.length() < 4) {
            error = String.format(builder.context.getString(R.string.password_too_short), 4);
        } else if (!AppUtils.getStringPref(PrefKeys.PASSWORD, Defaults.PASSWORD)
                .equals(oldPassword)) {
            error = builder.context.getString(R.string.password_err);
        }

        // error stays empty only when every check passed. Any failure shows its message and keeps
        // the dialog open.
        if (!error.isEmpty()) {
            errorView.setText(error);
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        // The new value is stored before the listener runs, so the listener already reads the
        // updated preference. builder.positiveListener must be non-null, and PasswordDialog.create
        // supplies a no-op when none was set.
        AppUtils.putStringPref(PrefKeys.PASSWORD, newPassword);
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }
}
