/*
 * Receives a freshly parsed channel and compares its source addresses with those of the channel
 * already held. The key is recorded as loaded either way, and identical sources end the work.
 * Otherwise, while the channel dialog is showing, it pushes the new channel into the shared
 * adapter state and replaces matching history entries. It then rewrites the history cache, reloads
 * the favorites group and restores focus and selection at the original position, clamped to the
 * list.
 */
package app.live;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import java.util.Iterator;
import java.util.List;

import app.cache.CacheStore;
import app.data.ChannelRegistry;
import app.episode.ChannelAdapter2;
import app.history.HistoryStore;
import app.strings.StringLookup;
import app.ui.episode.ChannelDialog;
import app.util.callback.ValueCallback;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;

public final class ChannelUpdateCallback implements ValueCallback {

    public final int position;
    public final ChannelCallback owner;
    public final ChannelBean channel;
    public final String key;

    public ChannelUpdateCallback(final ChannelCallback channelCallback, final String key, final ChannelBean channel, final int position) {
        this.owner = channelCallback;
        this.key = key;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public final void accept(final Object o) {
        // o is the value produced by ChannelParser through ChannelCallback's subscription.
        final ChannelBean fetched = (ChannelBean) o;
        owner.fragment.loadedKeys.add(key);
        // Only the fetched list is null-checked; the held channel's list is read as is.
        final List<ChannelBean.SourcesBean> sources = channel.getSources();
        final List<ChannelBean.SourcesBean> fetchedSources = fetched.getSources();
        // true when the fetched channel has the same source addresses
        boolean sameSources = false;
        // Only `break compared` leaves sameSources true; every other exit sets it false below.
        // Example: [a,b] against [a,b] reaches n == 2 and counts as the same. A size mismatch, a
        // null fetched list, or an empty held address even when both are empty (["",x] against
        // ["",x]) counts as changed.
        compared: {
            if (fetchedSources != null) {
                if (sources.size() == fetchedSources.size()) {
                    int n = 0;
                    while (true) {
                        sameSources = true;
                        if (n >= sources.size()) {
                            break compared;
                        }
                        final String address = sources.get(n).getAddress();
                        final String fetchedAddress = fetchedSources.get(n).getAddress();
                        if (TextUtils.isEmpty(address) || !address.equals(fetchedAddress)) {
                            break;
                        }
                        ++n;
                    }
                }
            }
            sameSources = false;
        }
        if (sameSources) {
            return;
        }
        final String tag = StringLookup.get("");
        final String message = StringLookup.get("");
        Log.i(tag, message);
        // Changes are applied only while the dialog is showing; otherwise they are dropped after
        // logging.
        if (ChannelDialog.Builder.currentDialog != null && ChannelDialog.Builder.currentDialog.isShowing()) {
            ChannelAdapter2.sharedState.updateChannel(fetched);
            // Locking Spark.historyStore keeps the list update and the cache rewrite together.
            // Every entry with a matching chid is replaced in place, with i tracking the
            // iterator's position.
            synchronized (Spark.historyStore) {
                int i = 0;
                final Iterator<ChannelBean> iterator = HistoryStore.channels.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getChid() == fetched.getChid()) {
                        HistoryStore.channels.set(i, fetched);
                    }
                    ++i;
                }
                final CacheStore cache = Spark.cacheStore;
                final String cacheKey = HistoryStore.cacheKey;
                // The old cache entry is removed before the updated list is stored under the same
                // key.
                cache.remove(cacheKey);
                // kept for ten years, in seconds
                Spark.cacheStore.put(cacheKey, HistoryStore.channels, 315360000);
            }
            owner.fragment.handleEvent(ChannelRegistry.GROUP_FAVORITES, null);
            final ChannelAdapter2 adapter = owner.fragment.channelAdapter;
            // Example: position 7 in a 5-item list sets both indices to 4; an empty list gives -1.
            if (position >= adapter.channels.size()) {
                final int lastIndex = adapter.channels.size() - 1;
                adapter.focusIndex = lastIndex;
                adapter.selectedIndex = lastIndex;
            }
            else {
                adapter.focusIndex = position;
                adapter.selectedIndex = position;
            }
            adapter.notifyItemChanged(adapter.selectedIndex);
        }
    }
}
