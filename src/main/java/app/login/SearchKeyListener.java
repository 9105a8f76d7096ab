/*
 * Key listener for the username field. A consumed key has both its down and up events swallowed,
 * and an empty field counts as being at the end, so RIGHT is consumed there too.
 */
package app.login;

import android.view.KeyEvent;
import android.view.View;

public class SearchKeyListener implements View.OnKeyListener {
    public final LoginFragment fragment;
    
    public SearchKeyListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    
     // Consumes RIGHT at the end of the text and LEFT at its start
     @Override
     public boolean onKey(View v, int keyCode, KeyEvent event) {
         int selectionStart = fragment.usernameEdit.getSelectionStart();
         int length = fragment.usernameEdit.getText().length();
         // Returning false for all other keys and positions leaves them to the field's normal
         // handling.
         return (selectionStart == length || length == 0) && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                 || selectionStart == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
     }
}
