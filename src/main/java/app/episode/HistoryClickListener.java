package app.episode;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.HistoryBean;
import org.bitspark.android.play.EngineType;
import org.bitspark.android.play.PathType;
import org.bitspark.android.types.ContentType;

import app.channel.ChannelManager;
import app.data.ChannelLevels;
import app.data.ChannelRegistry;
import strings.StringLookup;

/**
 * OK on a history item plays it: a channel through ChannelManager (message 80 to Spark's play handler),
 * a video's source through message 80 to Spark.handler as SourceClickListener sends it (obj: the source).
 */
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
            adapter.selectedPosition = adapter.recyclerView.getChildLayoutPosition(v);
            adapter.notifyItemChanged(adapter.selectedPosition);
        }
        if (history.type == ContentType.CHANNEL || history.type == ContentType.CHANNEL_SOURCE) {
            ChannelBean channel = ChannelRegistry.channelMap == null ? null : ChannelRegistry.channelMap.get(history.chid);
            if (channel == null || channel.getSources() == null || channel.getSources().isEmpty()) {
                return;
            }
            int index = history.type == ContentType.CHANNEL_SOURCE ? Math.max(0, sourceIndex(channel)) : 0;
            ChannelManager.getInstance().playChannel(channel, true, index, StringLookup.lookup(""));
            return;
        }
        ChannelBean video = ChannelLevels.levelMap == null ? null : ChannelLevels.levelMap.get(history.chid);
        if (video == null && ChannelRegistry.channelMap != null) {
            video = ChannelRegistry.channelMap.get(history.chid);
        }
        if (video == null || video.getSources() == null || video.getSources().isEmpty()) {
            return;
        }
        ChannelBean.SourcesBean source = video.getSources().get(Math.max(0, sourceIndex(video)));
        String address = source.getAddress();
        if (address == null || address.isEmpty()) {
            return;
        }
        Message message = new Message();
        message.what = 80;
        message.obj = source;
        Bundle bundle = new Bundle();
        bundle.putInt(StringLookup.lookup(""), video.getChid());
        bundle.putInt(StringLookup.lookup(""), video.getLevel());
        bundle.putString(StringLookup.lookup(""), video.getName().getInit());
        bundle.putString(StringLookup.lookup(""), String.valueOf(source.getId()));
        bundle.putString(StringLookup.lookup(""), source.getSubTitle());
        bundle.putString(StringLookup.lookup(""), PathType.ONLINE.name());
        bundle.putString(StringLookup.lookup(""),
                (!address.startsWith(StringLookup.lookup("")) && !address.startsWith(StringLookup.lookup(""))
                        ? EngineType.DEFAULT : EngineType.ALTERNATE).name());
        // the keys collide: the address goes last so that it is the value Spark's message 80 reads
        bundle.putString(StringLookup.lookup(""), address);
        message.setData(bundle);
        Spark.handler.sendMessage(message);
    }

    /** Index of the history's source (subId) among the channel's sources, -1 when gone. */
    public int sourceIndex(ChannelBean channel) {
        for (int i = 0; i < channel.getSources().size(); i++) {
            if (String.valueOf(channel.getSources().get(i).getId()).equals(String.valueOf(history.subId))) {
                return i;
            }
        }
        return -1;
    }
}
