/*
 * Handles keys for the channel dialog and acts only on the first key-down of a press (repeat count
 * 0). On that press Menu is swallowed and Back dismisses the shared current dialog. Every other
 * key, repeat and key-up returns false, leaving it to the dialog's normal handling.
 * builder.contentView must be non-null, because the log line queries its focus.
 */
package app.ui.episode;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tencent.mars.xlog.Log;
import app.strings.StringLookup;

public class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final ChannelDialog.Builder builder;

    public DialogKeyListener(ChannelDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        int action = event.getAction();
        boolean isRight = event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN;
        Log.i(ChannelDialog.TAG, StringLookup.lookup("") + keyCode + StringLookup.lookup("") + event
                + StringLookup.lookup("") + isRight + StringLookup.lookup("") + builder.contentView.findFocus());
        if (isRight) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    Log.i(ChannelDialog.TAG, StringLookup.lookup(""));
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    Log.i(ChannelDialog.TAG, StringLookup.lookup(""));
                    // Dismisses the static ChannelDialog.Builder.currentDialog, not the dialog
                    // passed in.
                    ChannelDialog.Builder.currentDialog.dismiss();
                    return true;
            }
        }
        return false;

    }
}
