/*
 * Click handler that dismisses its dialog and does nothing else; the owner passed in is not kept.
 */
package app.live;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {
    public DismissListener(UpdateFragment owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
