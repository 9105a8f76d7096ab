package app.episode;

import android.util.Log;
import android.view.View;

import org.bitspark.android.beans.ChannelBean;

import menus.SourceSelectionHandler;
import playback.PlaybackManager;
import strings.StringLookup;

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
            SourceSelectionHandler handler = (SourceSelectionHandler) listener;
            handler.host.sourcePending = false;
            PlaybackManager manager = PlaybackManager.getInstance();
            ChannelBean channel = manager.channel;
            if (channel != null) {
                manager.savedSources.remove(String.valueOf(channel.getChid()));
            }
            PlaybackManager.getInstance().autoSource = false;
            PlaybackManager player = PlaybackManager.getInstance();
            int childLayoutPosition = handler.host.sourceList.getChildLayoutPosition(itemView);
            ChannelBean current = player.channel;
            if (current != null) {
                player.playSource(current, player.playMode, childLayoutPosition, player.startPosition);
            }
            SourceAdapter sourceAdapter = handler.host.sourceAdapter;
            int previous = sourceAdapter.selectedPosition;
            sourceAdapter.selectedPosition = position;
            sourceAdapter.notifyItemChanged(previous);
            sourceAdapter.notifyItemChanged(sourceAdapter.selectedPosition);
            Log.d(StringLookup.lookup(""), StringLookup.lookup("") + PlaybackManager.getInstance().channel.getName().getInit());
            handler.host.channelNameView.setText(PlaybackManager.getInstance().channel.getName().getInit());
        }
        this.adapter.setSelectedPosition(this.position);
    }
}
