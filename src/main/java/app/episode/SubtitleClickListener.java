/*
 * On click, moves the adapter's selection to the clicked row's layout position and redraws the old
 * and new rows. It stores the bound position in Spark.trackIndex and posts MSG_SELECT_TRACK with
 * the track's code, type and url in a bundle.
 */
package app.episode;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;

import app.strings.StringLookup;

public class SubtitleClickListener implements View.OnClickListener {

    private final SubtitleAdapter adapter;
    private final int position;
    private final ChannelBean.SourcesBean.SubtitlesBean subtitle;

    public SubtitleClickListener(SubtitleAdapter adapter, int position, ChannelBean.SourcesBean.SubtitlesBean subtitle) {
        this.adapter = adapter;
        this.position = position;
        this.subtitle = subtitle;
    }

    @Override
    public void onClick(View v) {
        // Redrawn before the index changes, so the old row loses its selected state.
        adapter.notifyItemChanged(adapter.position);
        // Setting nextPosition as well makes the new row paint as focused.
        adapter.nextPosition = adapter.recyclerView.getChildLayoutPosition(v);
        adapter.position = adapter.recyclerView.getChildLayoutPosition(v);
        adapter.notifyItemChanged(adapter.position);
        // Uses the bind-time position, while the selection above uses the layout position; the two
        // differ if rows moved since binding.
        Spark.trackIndex = position;
        Message message = new Message();
        message.what = Spark.MSG_SELECT_TRACK;
        Bundle bundle = new Bundle();
        bundle.putString(StringLookup.lookup(""), subtitle.getCode());
        bundle.putString(StringLookup.lookup(""), subtitle.getType());
        bundle.putString(StringLookup.lookup(""), subtitle.getUrl());
        message.setData(bundle);
        Spark.handler.sendMessage(message);
    }
}
