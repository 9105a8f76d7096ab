/*
 * Key listener for the password field. When the caret is at the start it consumes LEFT, both the
 * down and up events, and it lets every other key through.
 */
package app.login;

import android.view.KeyEvent;
import android.view.View;

public class PasswordKeyListener implements View.OnKeyListener {
    public final LoginFragment fragment;
    public PasswordKeyListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int selectionStart = fragment.passwordEdit.getSelectionStart();
        return selectionStart == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
    }
}
