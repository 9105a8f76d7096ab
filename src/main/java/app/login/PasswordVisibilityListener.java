package app.login;

import static app.strings.LocalStrings.GetLocalString;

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
            owner.passwordEdit.setInputType(129);
        } else {
            // text + visible password variation
            owner.passwordEdit.setInputType(145);
        }
    }
}
