/*
 * Handles a tap on a group row by moving the adapter's selection and focus to that row and
 * redrawing both the old and new rows. Restricted groups then continue in one of two ways: if
 * restricted access is already unlocked, the row shows the lock icon and a message carrying the
 * group's position goes to the live handler. Otherwise a password dialog opens.
 */
package app.episode;

import android.os.Message;
import android.view.View;

import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import org.bitspark.android.Spark;

import app.ui.episode.PasswordChangeDialog;
import app.live.LiveFragment;
import strings.StringDecoder;

// Click listener for a group item; restricted groups ask for a password.
public class LockClickListener  implements View.OnClickListener {
    // It's adapter object.
    public final VodGroupAdapter adapter;
    // It's item position.
    public final int position;
    // It's holder.
    public final VodGroupAdapter.GroupViewHolder holder;

    public LockClickListener(VodGroupAdapter adapter,
                              int position,
                              VodGroupAdapter.GroupViewHolder holder) {

        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Log.i(StringDecoder.decode(""),
                StringDecoder.decode("") +
                        adapter
                                .recyclerView
                                .getChildLayoutPosition(
                                        view) + StringDecoder.decode(""));

        // Redraw the previously selected row first, so it loses its selected look before the index
        // moves.
        adapter.notifyItemChanged(adapter.selectedIndex);
        adapter.focusIndex = adapter
                .recyclerView
                .getChildLayoutPosition(view);
        // Selection follows the view's layout position, while the restriction check below uses the
        // position stored at construction.
        adapter.selectedIndex = adapter.focusIndex;
        adapter.notifyItemChanged(
                adapter.selectedIndex);

        // Unrestricted groups stop here, after only the selection change.
        if (
                adapter.groups
                        .get(position)
                        .restrictedAccess
        ) {
            if (Spark.restrictedUnlocked) {
                adapter.notifyItemChanged(
                        adapter.selectedIndex
                );
                holder.icon.setImageResource(R.mipmap.group_type_lock_1);
                // Dropping queued what=3 messages means quick repeated taps leave only the latest
                // position pending.
                LiveFragment.handler.removeMessages(3);
                Message msg = Message.obtain(LiveFragment.handler, 3, position, 0);
                LiveFragment.handler.sendMessage(msg);
            } else {
                // Open up the password
                // dialog.
                PasswordChangeDialog.Builder builder =
                        new PasswordChangeDialog
                                .Builder(adapter.context);
                // On confirmation, GroupLockClickListener continues with the same adapter, holder
                // and position.
                builder.positiveListener = new GroupLockClickListener(adapter, holder, position);
                builder.create().show();
            }
        }
    }
}
