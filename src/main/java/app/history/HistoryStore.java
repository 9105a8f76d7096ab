/*
 * Keeps two persisted lists in step: the history items in HistoryManager.history and the channels
 * those items belong to in the static channels list. The constructor restores both from the cache,
 * but only when each stored object has the expected type; otherwise the current values stay. add
 * drops any older matching item and channel, appends the new ones and writes both lists back, so
 * after every add the cache holds the latest state.
 */
package app.history;

import app.cache.CacheStore;

import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.Spark;
import org.bitspark.android.SpkApplication;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.HistoryBean;
import org.bitspark.android.types.ContentType;
import org.bitspark.android.utils.LimitQueue;

import store.HistoryManager;

// The watch history kept across restarts (Spark.cacheStore): items, and the videos they came from.
public class HistoryStore {
    public static final String cacheKey = "history_channels";
    public static List<ChannelBean> channels = new ArrayList<>();

    /**
     * Loading happens on construction. A cache entry of the wrong type, or a missing one, is
     * ignored rather than failing.
     */
    public HistoryStore() {
        CacheStore cache = cache();
        Object items = cache.get(HistoryManager.historyKey);
        if (items instanceof LimitQueue) {
            HistoryManager.history = (LimitQueue<HistoryBean>) items;
        }
        Object saved = cache.get(cacheKey);
        if (saved instanceof List) {
            channels = (List<ChannelBean>) saved;
        }
    }

    // Records a watched item (and the video it belongs to), replacing the older record of it.
    public synchronized void add(HistoryBean item, ChannelBean channel) {
        // Iterates over a copy, so removing from the queue inside the loop does not disturb the
        // iteration.
        for (HistoryBean h : new ArrayList<>(HistoryManager.history)) {
            boolean live = item.type == ContentType.CHANNEL || item.type == ContentType.CHANNEL_SOURCE;
            // Live items match by chid and type alone. Other items also need an equal subId, so
            // two items with the same chid and type but different subIds both remain.
            if (h.chid == item.chid && h.type == item.type && (live || h.subId.equals(item.subId))) {
                HistoryManager.history.remove(h);
            }
        }
        HistoryManager.history.offer(item);
        if (channel != null) {
            // Walks backwards so that removing index i does not shift the indexes still to be
            // checked.
            for (int i = channels.size() - 1; i >= 0; i--) {
                if (channels.get(i).getChid() == channel.getChid()) channels.remove(i);
            }
            channels.add(channel);
        }
        cache().put(HistoryManager.historyKey, HistoryManager.history, 315360000);
        cache().put(cacheKey, channels, 315360000);
    }

    public static CacheStore cache() {
        // When no shared store exists yet, each call builds a new CacheStore on the application
        // context.
        return Spark.cacheStore != null ? Spark.cacheStore : new CacheStore(SpkApplication.getContext());
    }

    public List<HistoryBean> getLiveHistory() {
        return select(true);
    }

    public List<HistoryBean> getVodHistory() {
        return select(false);
    }

    // Newest first.
    public synchronized List<HistoryBean> select(boolean live) {
        List<HistoryBean> list = new ArrayList<>();
        for (HistoryBean h : HistoryManager.history) {
            boolean isLive = h.type == ContentType.CHANNEL || h.type == ContentType.CHANNEL_SOURCE;
            // Inserting at index 0 reverses the queue's order, so the most recently offered item
            // comes first.
            if (isLive == live) list.add(0, h);
        }
        return list;
    }
}
