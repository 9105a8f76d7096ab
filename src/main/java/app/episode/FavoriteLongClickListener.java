/*
 * Toggles a channel's favorite status on long press, then refreshes the favorites data and the
 * adapter's focus. Removal strips the channel from the shared FavoriteStore queue. When the list
 * is showing favorites or all channels, the adapter reloads its rows from the store and focus
 * moves to a neighbouring row. Adding appends to the queue and rewrites the cached favorites
 * entry. Both branches call ChannelLevels.refresh after changing the favorites. The long press is
 * always reported as handled.
 */
package app.episode;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.p1s.abdeb6e03.R;

import java.util.Iterator;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.state.ViewState;

import app.data.ChannelLevels;
import app.data.ChannelRegistry;
import app.data.FavoriteStore;
import app.live.LiveFragment;
import app.widget.ToastMaker;

public class FavoriteLongClickListener implements View.OnLongClickListener {
    public final ChannelAdapter2 adapter;
    public final ChannelBean channel;
    public final int position;

    public FavoriteLongClickListener(ChannelAdapter2 adapter, ChannelBean channel, int position) {
        this.adapter = adapter;
        this.channel = channel;
        this.position = position;
    }

    @Override public boolean onLongClick(View v) {
        // Channels of level 18 or higher are consumed without any change.
        if (channel.getLevel() >= 18) {
            return true;
        }

        // Favorite
        String id = "" + channel.getChid();
        // Favorite ids are kept as strings of the chid, which is why the id is built with string
        // concatenation.
        if (ChannelLevels.favoriteIds.contains(id)) {
            ToastMaker.make(adapter.hostContext, channel.getName().getInit() + " " + adapter.hostContext.getString(R.string.remove_fav), Toast.LENGTH_SHORT).toast.show();

            FavoriteStore store = Spark.favoriteStore;
            // Every entry with a matching chid is removed while holding the store's lock, so
            // duplicate entries go as well.
            synchronized (store) {
                Iterator<ChannelBean> iterator = FavoriteStore.favorites.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getChid() == channel.getChid()) {
                        iterator.remove();
                    }
                }
            }
            ChannelLevels.refresh();

            // Remove from favorites
            if (adapter.categoryId == ChannelRegistry.GROUP_FAVORITES || adapter.categoryId == ChannelRegistry.GROUP_ALL) {
                // The adapter's list is replaced with a fresh load from the store, so the removed
                // row disappears from view.
                adapter.channels = Spark.favoriteStore.loadFavorites();
                adapter.notifyItemRemoved(position);
                adapter.notifyDataSetChanged();

                // Focus on items
                int focused = position;
                if (position == 0 && !adapter.channels.isEmpty()) {
                    focused = 0;
                } else {
                    focused -= 1;
                }

                // notify only if channels are still available
                if (focused >= 0) {
                    adapter.notifyItemChanged(focused);
                    adapter.focusIndex = focused;
                    adapter.selectedIndex = focused;
                    adapter.notifyItemChanged(focused);
                }
                // that was the last channel
                else {
                    // Any pending message 3 is dropped before a new one carrying GROUP_FAVORITES
                    // is sent, so only one is queued.
                    LiveFragment.uiHandler.removeMessages(3);
                    Message message = Message.obtain(LiveFragment.uiHandler, 3, ChannelRegistry.GROUP_FAVORITES, 0);
                    LiveFragment.uiHandler.sendMessage(message);

                    // No favorites left
                    Spark.mainHandler.sendEmptyMessage(Spark.MSG_NO_FAVORITES);
                    // This path leaves the view state CLOSED and returns before the LIST
                    // assignment at the end.
                    LiveFragment.viewState = ViewState.CLOSED;
                    return true;
                }
            }
            // Remove from all channels
            else {
                // Level changed
                adapter.notifyItemChanged(adapter.selectedIndex);
                adapter.focusIndex = adapter.recyclerView.getChildLayoutPosition(v);
                adapter.selectedIndex = adapter.recyclerView.getChildLayoutPosition(v);
                adapter.notifyItemChanged(adapter.selectedIndex);
            }
        }
        // Add to favorites
        else {
            ToastMaker.make(adapter.hostContext, channel.getName().getInit() + " " + adapter.hostContext.getString(R.string.favorited), Toast.LENGTH_SHORT).toast.show();

            FavoriteStore.favorites.offer(channel);
            // The cached favorites entry is deleted, then the whole queue is saved again under the
            // same key.
            Spark.cacheStore.remove(FavoriteStore.favoriteKey);
            // long-lived cache entry
            Spark.cacheStore.save(FavoriteStore.favoriteKey, FavoriteStore.favorites, 315360000);
            ChannelLevels.refresh();

            adapter.notifyDataSetChanged();
            // Redrawing the old selected row before changing the index clears its highlight. The
            // second notify then draws the new one.
            adapter.notifyItemChanged(adapter.selectedIndex);
            adapter.focusIndex = adapter.recyclerView.getChildLayoutPosition(v);
            adapter.selectedIndex = adapter.recyclerView.getChildLayoutPosition(v);
            adapter.notifyItemChanged(adapter.selectedIndex);
        }

        // Every path that changes favorites ends here, except removing the last one, which returns
        // CLOSED above.
        LiveFragment.viewState = ViewState.LIST;
        return true;
    }

}
