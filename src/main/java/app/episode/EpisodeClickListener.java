/*
 * Opens the episode dialog for a clicked channel and asks the server for that channel's details.
 * The dialog builder is kept in ChannelAdapter2.sharedState and the open dialog in
 * ChannelDialog.Builder.currentDialog, so all listeners share one builder and one current dialog.
 * A new dialog is built only when the clicked channel differs from the builder's channel;
 * otherwise the existing dialog is shown again. After showing it, a detail request goes out
 * through OkGo, unless the fragment has already recorded this channel id. Its result goes to
 * ChannelCallback.
 */
package app.episode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import org.bitspark.android.AppConfig;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.state.ViewState;

import app.data.ApiUrls;
import app.listener.LiveChannelListener;
import app.live.ChannelCallback;
import app.live.LiveFragment;
import app.strings.StringLookup;
import app.ui.episode.ChannelDialog;
import app.ui.episode.DialogKeyListener;
import app.ui.episode.DialogShowListener;
import app.ui.episode.GridSpacingDecoration;

public class EpisodeClickListener implements View.OnClickListener {
    public final ChannelAdapter2 adapter;
    public final ChannelAdapter2.ChannelViewHolder holder;
    public final ChannelBean channel;

    public EpisodeClickListener(ChannelAdapter2 adapter, ChannelAdapter2.ChannelViewHolder holder, ChannelBean channel) {
        this.adapter = adapter;
        this.holder = holder;
        this.channel = channel;
    }

    @Override public void onClick(final View view) {
        // The view state is set to LIST before the source check, so it changes even when the click
        // is then ignored.
        LiveFragment.viewState = ViewState.LIST;
        View itemView = holder.itemView;

        // The layout position of the clicked view is captured here and later handed to
        // ChannelCallback along with the channel.
        final int position = adapter.recyclerView.getChildLayoutPosition(view);
        // A channel with no sources gets no dialog and no detail request.
        if (channel == null || channel.getSources() == null || channel.getSources().size() < 1) {
            return;
        }


        // create the shared dialog builder once
        if (ChannelAdapter2.sharedState == null) {
            Log.i(ChannelAdapter2.logTag, StringLookup.lookup(""));

            // The builder is created once, from the context of the first adapter that is clicked,
            // and every later click reuses that context.
            ChannelAdapter2.sharedState = new ChannelDialog.Builder(adapter.context);
        } else {
            Log.i(ChannelAdapter2.logTag, StringLookup.lookup(""));
        }


        // Update channel
        ChannelDialog.Builder sharedState = ChannelAdapter2.sharedState;

        // A dialog counts as reusable only if one exists and the builder still holds a channel
        // with the same chid. Any other click rebuilds the dialog from scratch.
        boolean isSameChannel = ChannelDialog.Builder.currentDialog != null
                && sharedState.channel != null && sharedState.channel.getChid() == channel.getChid();
        if (isSameChannel) {
            // reuse the dialog built for this channel
            Log.i(StringLookup.lookup(""), StringLookup.lookup("") + sharedState.channel.getChid() + StringLookup.lookup("") + sharedState.channel.getChid());

            Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
        } else {
            Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
            // The builder now points at the clicked channel, and a new dialog replaces the static
            // current one.
            sharedState.channel = channel;

            LayoutInflater inflater = sharedState.context.getSystemService(LayoutInflater.class);

            ChannelDialog.Builder.currentDialog = new ChannelDialog(sharedState.context, R.style.Dialog);
            sharedState.contentView = inflater.inflate(R.layout.dialog_episode_layout, null);
            ChannelDialog.Builder.currentDialog.addContentView(sharedState.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView name = sharedState.contentView.findViewById(R.id.name);
            TextView description = sharedState.contentView.findViewById(R.id.description);
            // The name is written only when its init text is non-empty; otherwise the layout's own
            // text stays.
            if (channel.getName() != null && channel.getName().getInit() != null && !channel.getName().getInit().equals("")) {
                name.setText(channel.getName().getInit());
            }
            if (channel.getDescription() != null && !channel.getDescription().isEmpty()) {
                description.setText(channel.getDescription());
            } else {
                // The description view is hidden rather than left blank when the channel has no
                // description.
                description.setVisibility(View.GONE);
            }

            // Both listeners receive the shared builder, so they act on whatever channel and
            // content view it holds when they fire.
            ChannelDialog.Builder.currentDialog.setOnKeyListener(new DialogKeyListener(sharedState));
            ChannelDialog.Builder.currentDialog.setOnShowListener(new DialogShowListener(sharedState));

            // Dialog
            ChannelDialog.Builder.currentDialog.setContentView(sharedState.contentView);

            // Episode
            if (sharedState.contentView != null && channel.getSeasons() <= 1) {
                // The episode grid is set up only for channels with at most one season: six
                // columns, vertical, with spacing from GridSpacingDecoration. Because the content
                // view is freshly inflated, the decoration is added once per built dialog.
                RecyclerView recyclerView = sharedState.contentView.findViewById(R.id.episode_view);
                GridLayoutManager manager = new GridLayoutManager(sharedState.context, 6, GridLayoutManager.VERTICAL, false);
                GridSpacingDecoration decoration = new GridSpacingDecoration(0, 0, 15, 22);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.addItemDecoration(decoration);
                recyclerView.setLayoutManager(manager);
                recyclerView.setHasFixedSize(true);
            }

            // Hands the channel to the builder to fill the new dialog's content.
            sharedState.showChannel(channel);
        }


        // show channel dialog
        ChannelDialog.Builder.currentDialog.show();
        // The cast assumes the adapter's listener is a LiveChannelListener; any other listener
        // type fails here.
        if (adapter.listener != null) {
            LiveFragment fragment = ((LiveChannelListener) adapter.listener).fragment;
            String id = String.valueOf(channel.getChid());
            // Ids already recorded in the fragment's requestedIds are only logged, so the same
            // channel is not requested twice.
            if (fragment.requestedIds.contains(id)) {
                Log.i(LiveFragment.logTag, StringLookup.lookup(""));
            } else {
                // request the channel details
                String url = ApiUrls.complete(ApiUrls.baseUrl(ApiUrls.config.detailsKey) + StringLookup.lookup("") + channel.getChid());
                try {
                    // Requests still pending under this fragment's tag are cancelled first. The
                    // new request carries the same tag, so the next click can cancel it in turn,
                    // and it bypasses the cache.
                    OkGo.getInstance().cancelTag(fragment);
                    ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(url)
                            .removeHeader(StringLookup.lookup("")))
                            .headers(StringLookup.lookup(""), AppConfig.headerValue)).tag(fragment))
                            .cacheMode(CacheMode.NO_CACHE)).execute(new ChannelCallback(fragment, id, channel, position));
                } catch (Exception e) {
                    // A failure while building or sending the request is only logged. The dialog
                    // stays open either way.
                    Log.i(LiveFragment.logTag, StringLookup.lookup(""));
                }
            }
        }
    }
}
