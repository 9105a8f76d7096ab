/*
 * Switches the password field between masked and plain text as the eye checkbox changes. Unchecked
 * sets the password variation and checked sets the visible-password variation, both combined with
 * the text input class, so the field stays a single text input in either state.
 */
package app.login;

import static app.strings.LocalStrings.GetLocalString;

import android.text.InputType;
import android.util.Log;
import android.widget.CompoundButton;

public class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginFragment owner;

    public PasswordVisibilityListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            Log.d(GetLocalString(""), GetLocalString(""));
            // text + password variation: hidden
            owner.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            // text + visible password variation
            owner.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }
}
