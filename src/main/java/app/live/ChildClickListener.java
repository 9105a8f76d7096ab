/*
 * Handles a click on a programme row in the EPG expandable list by focusing and selecting that
 * row. When the row's tagged EpgBean has a non-empty playback URL, it posts an MSG_PLAY message to
 * the Spark handler with the channel and programme details. It then moves the playing marker from
 * the channel list to this programme and records the new focus state and selected view on the
 * owning LiveFragment.
 */
package app.live;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.p1s.abdeb6e03.R;

import org.bitspark.android.AppConstants;
import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.EpgBeans;

import app.data.ChannelRegistry;
import app.episode.ChannelAdapter;
import app.episode.EpgListAdapter;
import app.strings.StringLookup;

public class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final LiveFragment owner;
    public final int channelIndex;

    public ChildClickListener(LiveFragment owner, int channelIndex) {
        this.owner = owner;
        this.channelIndex = channelIndex;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPos, int childPos,
                                long id) {
        // The method returns true, meaning handled, when the list or view is missing or the row
        // has no programme or playback URL; only a started playback returns false.
        if (owner.epgListView != null && view != null) {
            owner.epgListView.requestFocusFromTouch();
            owner.epgListView.setSelectedChild(groupPos, childPos, true);
            EpgBeans.EpgBean ep = (EpgBeans.EpgBean) view.getTag();
            if (ep == null)
                return true;
            String url = ep.getPlaybackUrl();

            if (url != null && !url.equals("")) {
                Message message = new Message();
                message.what = Spark.MSG_PLAY;
                Bundle b = new Bundle();
                // The channel id comes from the row's R.id.chid tag, but the name and level come
                // from the channel at the channelIndex fixed at construction. A missing channel
                // falls back to a looked-up name and level 0.
                int chid = (int) view.getTag(R.id.chid);
                ChannelBean ch = ChannelRegistry.channels.get(channelIndex);
                String chname = ch == null ? StringLookup.get("") : ch.getName().getInit();
                int chpos = ch == null ? 0 : ch.getLevel();
                b.putInt(StringLookup.get(""), chid);
                b.putInt(StringLookup.get(""), chpos);
                b.putString(StringLookup.get(""), ep.getId());

                b.putString(StringLookup.get(""), url);
                b.putString(StringLookup.get(""), chname);
                b.putString(StringLookup.get(""), ep.getName());
                b.putString(StringLookup.get(""), AppConstants.PlayType.d.name());
                b.putString(StringLookup.get(""), AppConstants.FocusState.d.name());

                message.setData(b);
                Spark.handler.sendMessage(message);

                if (owner.channelAdapter != null) {
                    // Clearing playingChid removes the channel-list highlight, because the playing
                    // item is now marked through currentPlayId below.
                    ChannelAdapter.playingChid = 0;
                    owner.channelAdapter.notifyDataSetChanged();
                }
                EpgListAdapter.currentPlayId = ep.getId();
                owner.epgAdapter.notifyDataSetChanged();

                owner.focusState = AppConstants.FocusState.e;
                owner.selectedEpgView = view;
                return false;
            }
        }
        return true;
    }
}
