/*
 * Shows VOD groups in ascending key order, each with a type icon, a name and an underline. The
 * selected group is reported by posting message 3 to the handler, with the key in arg1 and the URL
 * in obj. Restricted groups show a closed or open lock according to Spark.restrictedUnlocked,
 * favorites show a favorite icon, and other groups hide the icon. A focused selected row plays a
 * two-step grow animation; an unfocused selected row is reset to normal size with a gray
 * underline.
 */
package app.episode;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ChannelRegistry;
import app.util.Helpers;

import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import java.util.Arrays;
import java.util.HashSet;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.Group;

import app.strings.StringLookup;
import app.ui.ViewAdjuster;
import app.util.ScaleAnimationListener;

public class VodGroupAdapter extends SelectableAdapter {

    public SparseArray<Group> groups;
    /**
     * Starts at 0, so the first bind with selectedIndex 0 posts nothing.
     */
    public int selectedPosition = 0;
    public Handler handler;
    public Context context;
    public static final String TAG = StringLookup.resolve("");

    /**
     * Maps each position to a key, sorted ascending, so row order does not depend on SparseArray
     * index order.
     */
    public final Integer[] sortedKeys;

    /**
     * Initialize dataset of adapter.
     */
    public VodGroupAdapter(SparseArray<Group> groups, Context context, Handler handler) {
        super(context, 2);
        this.context = context;
        this.handler = handler;
        this.groups = groups;

        HashSet<Integer> set = new HashSet<>();
        for (int i = 0; i < groups.size(); i++) {
            set.add(groups.keyAt(i));
        }
        sortedKeys = set.toArray(new Integer[set.size()]);
        Arrays.sort(sortedKeys);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Helpers.inflate(parent, R.layout.vod_group_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder _holder, final int position) {
        boolean isSelected = position == selectedIndex;
        final GroupViewHolder holder = (GroupViewHolder)_holder;
        holder.itemView.setSelected(isSelected);
        final int key = sortedKeys[position];
        Log.i(TAG, StringLookup.resolve("") + groups.size() + StringLookup.resolve("") + key + StringLookup.resolve("") + groups.get(key).name);
        // Every match of a looked-up regular expression is removed from the name before it is
        // shown.
        String groupName = groups.get(key).name.replaceAll(StringLookup.resolve(""), "");
        String url = groups.get(key).url;

        // Made visible first because a recycled holder may have hidden the icon for an earlier
        // row.
        holder.icon.setVisibility(View.VISIBLE);
        if (groups.get(key).restrictedAccess) {
            if (Spark.restrictedUnlocked) {
                holder.icon.setImageResource(R.mipmap.group_type_lock_0);
            } else {
                holder.icon.setImageResource(R.mipmap.group_type_lock_1);
            }
        } else {
            if (groups.get(key).type == ChannelRegistry.GROUP_FAVORITES) {
                holder.icon.setImageResource(R.mipmap.group_type_favorite);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }

        holder.name.setText(groupName);
        holder.name.setTag(key);
        if (isSelected) {
            if (focusIndex >= 0) {
                holder.underline.setImageResource(R.mipmap.underline);
                View view = holder.name;
                if (view != null) {
                    // Marks the name view under R.id.scale_animator_id and cancels any running
                    // view animation before the new one starts.
                    holder.name.setTag(R.id.scale_animator_id, Boolean.TRUE);
                    holder.name.animate().cancel();
                    holder.name.setVisibility(View.VISIBLE);
                    // Step one scales from 1 to 1.25 in 220 ms, and step two scales from 1.25 to
                    // 1.1 in 100 ms. The name therefore rests at 1.1 after 320 ms, with each step
                    // animating two looked-up properties together.
                    ObjectAnimator scaleAnimX1 = ObjectAnimator.ofFloat(holder.name, StringLookup.resolve(""), new float[]{1, 1.25f});
                    scaleAnimX1.setDuration(220);
                    ObjectAnimator scaleAnimY1 = ObjectAnimator.ofFloat(holder.name, StringLookup.resolve(""), new float[]{1, 1.25f});
                    scaleAnimY1.setDuration(220);
                    AnimatorSet scaleAnim1 = new AnimatorSet();
                    scaleAnim1.playTogether(scaleAnimX1, scaleAnimY1);

                    ObjectAnimator scaleAnimX2 = ObjectAnimator.ofFloat(holder.name, StringLookup.resolve(""), new float[]{1.25f, 1.1f});
                    scaleAnimX2.setDuration(100);
                    ObjectAnimator scaleAnimY2 = ObjectAnimator.ofFloat(holder.name, StringLookup.resolve(""), new float[]{1.25f, 1.1f});
                    scaleAnimY2.setDuration(100);
                    AnimatorSet scaleAnim2 = new AnimatorSet();
                    scaleAnim2.playTogether(scaleAnimX2, scaleAnimY2);

                    AnimatorSet finalScaleAnim = new AnimatorSet();
                    finalScaleAnim.playSequentially(scaleAnim1, scaleAnim2);

                    finalScaleAnim.start();

                    // The listener is attached to the first step of the sequence.
                    scaleAnim1.addListener(new ScaleAnimationListener(holder.name));
                }
            } else {
                holder.underline.setImageResource(R.mipmap.underline_gray);
                // Resetting the scale undoes an earlier grow animation when focus has left the
                // list but this row is still selected.
                holder.name.setScaleY(1F);
                holder.name.setScaleX(1F);
            }
            holder.name.setTextColor(Color.WHITE);
            // Only a selection that differs from the last reported one posts a message. Removing
            // queued message 3 keeps just the newest request.
            if (selectedPosition != selectedIndex) {
                this.handler.removeMessages(3);
                Message message = Message.obtain(this.handler, 3, key, 0);
                message.obj = url;
                this.handler.sendMessage(message);
                selectedPosition = selectedIndex;
            }
        } else {
            holder.name.setTextColor(0x8FFFFFFF);
            holder.underline.setImageResource(0);
        }

        // A new listener is created on every bind so that it holds this row's key and holder.
        holder.itemView.setOnClickListener(new LockClickListener(this, key, holder));
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView underline;

        public GroupViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.group_type_icon);
            name = view.findViewById(R.id.group_name);
            underline = view.findViewById(R.id.underline);

            view.findViewById(R.id.root_vod_child);
            ViewAdjuster.adjust(view, 3, 2);
        }
    }
}
