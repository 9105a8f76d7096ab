/*
 * Saves the offered release's versionCode as an int preference under a looked-up key, then
 * dismisses the dialog.
 */
package app.live;

import android.content.DialogInterface;

import app.data.UpdateState;
import app.strings.StringLookup;
import app.util.AppUtils;

public class SkipVersionListener implements DialogInterface.OnClickListener {
    public SkipVersionListener(UpdateFragment owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.putIntPref(StringLookup.get(""), UpdateState.info.release.versionCode);
        dialog.dismiss();
    }
}
