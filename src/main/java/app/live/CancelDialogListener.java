/*
 * Dialog button handler that only dismisses the clicked dialog; the owner argument is not stored.
 */
package app.live;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(UpdateFragment owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
