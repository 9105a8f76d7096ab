/*
 * Dialog button handler that just dismisses the dialog it belongs to; the owner argument is
 * ignored.
 */
package app.live;

import android.content.DialogInterface;

public class CloseDialogListener implements DialogInterface.OnClickListener {
    public CloseDialogListener(UpdateFragment owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
