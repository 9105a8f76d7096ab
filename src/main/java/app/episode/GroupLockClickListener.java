/*
 * Handles the dialog button that unlocks restricted groups. It sets the global
 * Spark.restrictedUnlocked flag and shows the open-lock icon on the tapped row. It then redraws
 * the selected row and posts message 3 to LiveFragment's handler, with the position in arg1 and
 * that group's URL.
 */
package app.episode;

import android.content.DialogInterface;
import android.os.Message;

import com.p1s.abdeb6e03.R;

import org.bitspark.android.Spark;

import app.live.LiveFragment;

public class GroupLockClickListener implements android.content.DialogInterface.OnClickListener {

    public final VodGroupAdapter adapter;
    public final VodGroupAdapter.GroupViewHolder holder;
    public final int position;

    public GroupLockClickListener(VodGroupAdapter adapter, VodGroupAdapter.GroupViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is global, so every restricted group shows as unlocked on its next bind.
        Spark.restrictedUnlocked = true;
        holder.icon.setImageResource(R.mipmap.group_type_lock_0);
        this.adapter.notifyItemChanged(this.adapter.selectedIndex);
        // Removing pending message 3 first leaves only this group's request queued.
        LiveFragment.handler.removeMessages(3);
        Message message = Message.obtain(LiveFragment.handler, 3, position, 0);
        // The group is fetched with position used as a SparseArray key, not as an index into
        // sortedKeys.
        message.obj = this.adapter.groups.get(position).url;
        LiveFragment.handler.sendMessage(message);
    }
}
