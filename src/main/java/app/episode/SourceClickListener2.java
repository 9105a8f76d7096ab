/*
 * Handles a click on a source row. When the adapter has a listener, it clears the pending-source
 * flag and the stored source choice for the current channel, and turns off default-source use. It
 * then replays the current channel at the clicked row's layout position and updates Spark's source
 * list selection and channel name label. The adapter's own selection moves to the bound position
 * whether or not a listener is set.
 */
package app.episode;

import android.util.Log;
import android.view.View;

import org.bitspark.android.beans.ChannelBean;

import app.spark.listeners.SparkCallbackHolder;
import app.channel.ChannelManager;
import app.strings.StringLookup;

public class SourceClickListener2 implements View.OnClickListener {
    private final SourceAdapter adapter;
    private final SourceAdapter.SourceViewHolder holder;
    private final int position;

    public SourceClickListener2(SourceAdapter adapter, SourceAdapter.SourceViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SourceAdapter.SourceSelectionListener listener = this.adapter.listener;
        if (listener != null) {
            View itemView = holder.itemView;
            int position = this.position;
            SparkCallbackHolder callbackHolder = (SparkCallbackHolder) listener;
            callbackHolder.spark.sourcePending = false;
            ChannelManager manager = ChannelManager.getInstance();
            ChannelBean channel = manager.currentChannel;
            if (channel != null) {
                // Stored choices are keyed by the channel id as a string.
                manager.sourceChoices.remove(String.valueOf(channel.getChid()));
            }
            ChannelManager.getInstance().useDefaultSource = false;
            ChannelManager player = ChannelManager.getInstance();
            // The clicked view's layout position in Spark's sourceList is the source index, so it
            // tracks the row as laid out now, not as it was at bind time.
            int childLayoutPosition = callbackHolder.spark.sourceList.getChildLayoutPosition(itemView);
            ChannelBean current = player.currentChannel;
            if (current != null) {
                // Replays the same channel with its current show level and key; only the source
                // index changes.
                player.playChannel(current, player.showLevel, childLayoutPosition, player.currentKey);
            }
            SourceAdapter sourceAdapter = callbackHolder.spark.sourceAdapter;
            // Updates the adapter held by Spark, which need not be this.adapter; the last line
            // updates this one.
            int previous = sourceAdapter.selectedPosition;
            sourceAdapter.selectedPosition = position;
            sourceAdapter.notifyItemChanged(previous);
            sourceAdapter.notifyItemChanged(sourceAdapter.selectedPosition);
            if (current != null) {
                // Logs and shows the name from ChannelManager again rather than from current.
                Log.d(StringLookup.lookup(""), StringLookup.lookup("") + ChannelManager.getInstance().currentChannel.getName().getInit());
                callbackHolder.spark.channelNameView.setText(ChannelManager.getInstance().currentChannel.getName().getInit());
            }
        }
        this.adapter.setSelectedPosition(this.position);
    }
}
