/*
 * Opens the username form on any touch of the username button.
 */
package app.login;

import android.view.MotionEvent;
import android.view.View;

public class UsernameTouchListener implements View.OnTouchListener {
    public final LoginFragment fragment;

    public UsernameTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.usernameLoginLayout.setVisibility(View.VISIBLE);
        fragment.showUsernameLogin();
        // Returning false leaves the event unconsumed, so the button's normal touch and click
        // handling still runs.
        return false;
    }
}
