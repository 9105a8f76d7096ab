/*
 * Builds a dialog that asks for the current password and checks it against the stored preference
 * before calling the caller's positive listener. It only verifies the password: no new password is
 * read or stored. The confirm button is wired only if positiveListener is set before create, while
 * cancel always dismisses. The old-password field gets focus and the soft keyboard is requested as
 * the dialog opens.
 */
package app.ui.episode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppUtils;
import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import app.ui.ViewAdjuster;
import app.strings.StringLookup;
import org.bitspark.android.Defaults;
import org.bitspark.android.PrefKeys;

public class PasswordChangeDialog extends Dialog {

    public PasswordChangeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        public DialogInterface.OnClickListener positiveListener;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PasswordChangeDialog create() {

            LayoutInflater inflater =
                    context.getSystemService(LayoutInflater.class);
            // instantiate the dialog with the custom Theme
            final PasswordChangeDialog dialog = new PasswordChangeDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_pwd_layout, null);
            ViewAdjuster.adjust(layout, 3, 3);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView errorView = layout.findViewById(R.id.error);
            final EditText oldPasswordView = layout.findViewById(R.id.old_password);
            oldPasswordView.setFocusable(true);
            // A long press switches the field to a text password type with a Done action and asks
            // for the soft keyboard; a null InputMethodManager just skips showing it. Returning
            // true consumes the long press, so the default long-click behaviour does not run.
            oldPasswordView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
                    oldPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    InputMethodManager imm = context.getSystemService(InputMethodManager.class);
                    if (imm != null) {
                        imm.showSoftInput(oldPasswordView, 0);
                    }
                    return true;
                }
            });
            final Button positiveButton = layout.findViewById(R.id.positiveButton);
            // set the confirm button
            if (positiveListener != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean err = false;
                        // Input is trimmed first, so "  ab  " becomes "ab" and fails the length
                        // check, and a field of only spaces counts as blank.
                        String oldPassword = oldPasswordView.getText().toString().trim();
                        String errString = "";
                        // Checks run in order and stop at the first failure: blank, then shorter
                        // than 4 characters, then not equal to the stored password preference.
                        // Example: "123" fails with the too-short message formatted with 4.
                        if (TextUtils.isEmpty(oldPassword)) {
                            err = true;
                            errString = context.getString(R.string.password_cannot_blank);
                        } else if (oldPassword.length() < 4) {
                            err = true;
                            errString = String.format(context.getString(R.string.password_too_short), 4);
                        } else {
                            if (!AppUtils.getStringPref(PrefKeys.PASSWORD, Defaults.PASSWORD)
                                    .equals(oldPassword)) {
                                err = true;
                                errString = context.getString(R.string.password_err);
                            }
                        }
                        // On error the new message replaces any earlier one and the dialog stays
                        // open for another try. On success the listener runs before dismiss, so it
                        // still sees the dialog showing.
                        if (err) {
                            errorView.setText(errString);
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    }
                });
            }
            // set the cancel button
            layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);

            oldPasswordView.requestFocus();
            // Asks for the keyboard to be visible when the window gets focus, to match the focus
            // given to the old-password field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return dialog;
        }
    }
}
