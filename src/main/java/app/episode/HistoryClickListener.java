/*
 * Click handler for a history row. It moves the adapter's selection to the clicked row, finds the
 * channel and the source that were saved in the history, and plays them. Video history prefers the
 * channel kept in HistoryStore.channels and plays through Spark.playVideo. Other history plays
 * through ChannelManager.
 */
package app.episode;

import android.view.View;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.HistoryBean;
import org.bitspark.android.types.ContentType;

import app.channel.ChannelManager;
import app.data.ChannelRegistry;
import app.history.HistoryStore;

/** OK on a history item plays it: a channel through ChannelManager, a video's episode from where it stopped. */
public class HistoryClickListener implements View.OnClickListener {
    public final HistoryAdapter adapter;
    public final HistoryBean history;

    public HistoryClickListener(HistoryAdapter adapter, HistoryBean history) {
        this.adapter = adapter;
        this.history = history;
    }

    @Override
    public void onClick(View v) {
        if (adapter.recyclerView != null) {
            adapter.notifyItemChanged(adapter.selectedPosition);
            // The clicked view's layout position becomes the selection, and both the old and the
            // new rows are redrawn.
            adapter.selectedPosition = adapter.recyclerView.getChildLayoutPosition(v);
            adapter.notifyItemChanged(adapter.selectedPosition);
        }
        ChannelBean channel = ChannelRegistry.find(history.chid);
        // Only video history uses this list. When several entries share the chid, the last one
        // wins over the registry's channel.
        for (ChannelBean video : HistoryStore.channels) {
            if (history.type == ContentType.VIDEO && video.getChid() == history.chid) {
                channel = video;   // as it was played, with its details
            }
        }
        if (channel == null || channel.getSources() == null || channel.getSources().isEmpty()) {
            return;
        }
        // A source that no longer exists gives -1, which is raised to 0, so the channel's first
        // source plays.
        int index = Math.max(0, sourceIndex(channel));
        if (history.type == ContentType.VIDEO) {
            Spark.instance.playVideo(channel, channel.getSources().get(index));
        } else {
            // Only CHANNEL_SOURCE history uses the saved source index; other live types start at
            // source 0.
            ChannelManager.getInstance().playChannel(channel, true, history.type == ContentType.CHANNEL_SOURCE ? index : 0,
                    String.valueOf(channel.getChid()));
        }
    }

    /** Index of the history's source (subId) among the channel's sources, -1 when gone. */
    public int sourceIndex(ChannelBean channel) {
        for (int i = 0; i < channel.getSources().size(); i++) {
            // String.valueOf turns a null source id into "null", so the comparison itself never
            // throws.
            if (String.valueOf(channel.getSources().get(i).getId()).equals(history.subId)) {
                return i;
            }
        }
        return -1;
    }
}
