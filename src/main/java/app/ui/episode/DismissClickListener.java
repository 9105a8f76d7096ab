/*
 * Closes the PasswordDialog given to the constructor when the view is clicked.
 */
package app.ui.episode;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final PasswordDialog dialog;

    public DismissClickListener(PasswordDialog.Builder builder, PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
