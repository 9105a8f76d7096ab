/*
 * Lists top-level groups from a SparseArray in ascending key order. When the selected row is bound
 * with a selection different from the last one reported, it posts message 2 to the handler,
 * carrying that group's subgroups. currentKey is overwritten on every bind. sendGroupsMessage
 * relies on being called right after the selected row has set currentKey, so it sends that row's
 * group. selectedPosition records the last reported selection, so rebinding the same row does not
 * resend.
 */
package app.episode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Helpers;

import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import java.util.Arrays;
import java.util.HashSet;

import org.bitspark.android.beans.GroupL1;

import app.strings.StringLookup;
import app.ui.ViewAdjuster;

public class GroupL1Adapter extends SelectableAdapter {

    public SparseArray<GroupL1> groupsL1;

    /**
     * Starts at 0, so binding with selectedIndex still 0 sends no message until the selection
     * moves.
     */
    public int selectedPosition;
    /**
     * Key of the row bound most recently. It is not a stable record of the selection.
     */
    public int currentKey;

    /**
     * Maps each position to a key in ascending order. For example, keys 7, 2 and 5 give positions
     * 0, 1 and 2 the keys 2, 5 and 7.
     */
    public final Integer[] sortedKeys;

    public Handler handler;

    static {
        StringLookup.resolve("");
    }

    /**
     * Initialize dataset of adapter.
     */
    public GroupL1Adapter(SparseArray<GroupL1> groupsL1, Context context, Handler handler) {
        super(context, 1);
        this.selectedPosition = 0;
        this.currentKey = 0;
        Drawable selectedBackground = context.getResources().getDrawable(R.drawable.group_l1_bg);
        Drawable selectedFocusedBackground = context.getResources().getDrawable(R.drawable.dialog_btn_bg_focused);
        this.handler = handler;
        this.groupsL1 = groupsL1;

        HashSet<Integer> set = new HashSet<>();
        for (int i = 0; i < groupsL1.size(); i++) {
            set.add(groupsL1.keyAt(i));
            StringLookup.resolve("");
            StringLookup.resolve("");
            groupsL1.keyAt(i);
        }
        sortedKeys = set.toArray(new Integer[set.size()]);
        Arrays.sort(sortedKeys);
        Log.i(StringLookup.resolve(""), StringLookup.resolve("") + sortedKeys.length);
    }

    public void sendGroupsMessage() {
        // Removing queued message 2 first leaves only the newest subgroup list pending.
        this.handler.removeMessages(2);
        Message message = new Message();
        message.what = 2;
        Bundle bundle = new Bundle();
        // The subgroup collection is put into the Bundle as a Serializable, so it must be
        // serializable to be sent.
        bundle.putSerializable(StringLookup.resolve(""), groupsL1.get(currentKey).groups);
        message.setData(bundle);
        this.handler.sendMessage(message);
        // Recording the reported index here is what stops onBindViewHolder from sending again on
        // the next redraw of the same row.
        selectedPosition = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return groupsL1.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = Helpers.inflate(parent, R.layout.vod_group_l1_item, parent, false);
        return new GroupL1ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder _holder, final int position) {
        boolean isSelected = position == selectedIndex;
        final GroupL1ViewHolder holder = (GroupL1ViewHolder)_holder;
        holder.itemView.setSelected(isSelected);
        // sendGroupsMessage below reads this value, so it must be set before the selected branch
        // runs.
        currentKey = sortedKeys[position];
        StringLookup.resolve("");
        groupsL1.size();
        StringLookup.resolve("");
        StringLookup.resolve("");

        String name = groupsL1.get(currentKey).name;
        holder.nameView.setText(groupsL1.get(currentKey).name);
        holder.nameView.setTag(currentKey);
        if (isSelected) {
            holder.nameView.setTextColor(Color.WHITE);
            // A selected row with focus present gets the focused background. Otherwise it gets the
            // last-focus background, which shows where focus will return.
            if (focusIndex >= 0) {
                holder.nameView.setBackgroundResource(R.drawable.dialog_btn_bg_focused);
            } else {
                holder.nameView.setBackgroundResource(R.drawable.dialog_btn_bg_last_focus);
            }

            // Binding is what drives the subgroup update. A click that calls notifyItemChanged on
            // the new row reaches this check.
            if (selectedPosition != selectedIndex) {
                sendGroupsMessage();
            }
        } else {
            holder.nameView.setTextColor(0x8FFFFFFF);
            holder.nameView.setBackgroundResource(R.drawable.group_l1_bg);
        }

        holder.itemView.setOnClickListener(new GroupL1ClickListener(this));
    }

    public class GroupL1ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public GroupL1ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.group_l1_name);
            ViewAdjuster.adjust(view, 3, 3);
        }
    }
}
