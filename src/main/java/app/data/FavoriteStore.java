/*
 * Keeps up to 200 favourite channels in a LimitQueue that is saved through CacheStore under one
 * key. The constructor restores the saved queue and then publishes it through
 * ChannelRegistry.refreshIds. persist writes the current queue back, and ChannelRegistry.refresh
 * calls it after each change.
 */
package app.data;

import app.cache.CacheStore;

import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.Spark;
import org.bitspark.android.SpkApplication;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.utils.LimitQueue;

// The favourite channels, kept in Spark.cacheStore under favoriteKey.
public class FavoriteStore {
    public static final String favoriteKey = "favorites";
    public static LimitQueue<ChannelBean> favorites = new LimitQueue<>(200);

    public FavoriteStore() {
        // Without Spark.cacheStore, a new CacheStore is made over the same folder, so it reads the
        // same files.
        CacheStore cache = Spark.cacheStore != null ? Spark.cacheStore : new CacheStore(SpkApplication.getContext());
        Object saved = cache.get(favoriteKey);
        // A missing, expired or different saved object leaves the empty queue of 200 in place.
        if (saved instanceof LimitQueue) {
            favorites = (LimitQueue<ChannelBean>) saved;
        }
        // This fills favoriteIds and the favourites group from the restored queue and tells the
        // screens.
        ChannelRegistry.refreshIds();
    }

    public List<ChannelBean> loadFavorites() {
        synchronized (this) {
            return new ArrayList<>(favorites);
        }
    }

    public void persist() {
        CacheStore cache = Spark.cacheStore != null ? Spark.cacheStore : new CacheStore(SpkApplication.getContext());
        // The old entry is removed before the new one is written. 315360000 seconds is 3650 days,
        // about ten years.
        cache.remove(favoriteKey);
        cache.save(favoriteKey, favorites, 315360000);
    }
}
