/*
 * Holds the service's channels, groups and programme guide, plus the favourite channels, in static
 * collections shared across the app. load works only after Session has its URLs. It starts
 * parallel requests for channels and groups. Each group then fetches its own channels, and each
 * channel fetches its own guide, so data arrives in any order and each callback calls changed to
 * redraw the screens. Favourites live in FavoriteStore.favorites. update syncs that queue from
 * favoriteIds, while refresh and refreshIds rebuild favoriteIds and the favourites group from the
 * queue.
 */
package app.data;

import android.os.Handler;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bitspark.android.AppConfig;
import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.EpgBeans;
import org.bitspark.android.beans.Group;
import org.bitspark.android.beans.GroupL1;

import app.live.LiveFragment;

// The service's channels, groups and guide, and the favourites, as loaded after sign-in.
public class ChannelRegistry {
    public static final int GROUP_ALL = -20;
    public static final int GROUP_FAVORITES = -5;

    // Live channels in the service's order, and by id.
    public static final List<ChannelBean> channels = new ArrayList<>();
    public static final Map<Integer, ChannelBean> channelMap = new HashMap<>();
    // Groups by id: the service's groups, -20 (every channel and title, for search; restricted ones once unlocked), -5 (favourites).
    public static final Map<Integer, Group> groups = new TreeMap<>();
    public static final SparseArray<GroupL1> groupsL1 = new SparseArray<>();
    // Ids ("" + chid) of the favourite channels; the live list marks them.
    public static final Set<String> favoriteIds = new HashSet<>();
    /**
     * The same set as favoriteIds, so marking a channel and making it a favourite are one state.
     */
    public static final Set<String> markedChannels = favoriteIds;
    // The guide of each channel, by chid.
    public static final Map<Integer, EpgBeans> epgs = new HashMap<>();
    public static boolean loaded;

    static {
        // The two built-in groups are made once at class load, so code that reads them by these
        // ids finds them. If the service sends a group with either id, groups.put replaces the
        // built-in group.
        Group all = new Group(GROUP_ALL, "", GROUP_ALL);
        groups.put(GROUP_ALL, all);
        Group fav = new Group(GROUP_FAVORITES, "", GROUP_FAVORITES);
        groups.put(GROUP_FAVORITES, fav);
    }

    // Loads channels, groups (with their channels) and the guide from the service.
    public static void load() {
        // Nothing loads until the sign-in answer gives a channels address, and loaded becomes true
        // only then.
        if (Session.getUrl(Session.urlKeys.channels) == null) return;
        loaded = true;
        get(Session.getUrl(Session.urlKeys.channels), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                List<ChannelBean> list = JSON.parseArray(response.body(), ChannelBean.class);
                if (list == null) return;
                // The old lists are cleared only after a list was parsed, so a null parse keeps
                // the data already shown.
                channels.clear();
                channelMap.clear();
                for (ChannelBean ch : list) {
                    channels.add(ch);
                    channelMap.put(ch.getChid(), ch);
                    addToAll(ch);
                }
                // This second pass starts guide requests only after every channel is in
                // channelMap. A channel whose getEpgSameAs is positive gets no guide request of
                // its own.
                for (ChannelBean ch : list) {
                    if (ch.getEpgSameAs() <= 0) loadEpg(ch);
                }
                // refreshIds rebuilds the favourites group from the queue and calls changed, which
                // also tells the screens about the new channel list.
                refreshIds();
            }
        });
        get(Session.getUrl(Session.urlKeys.groups), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                List<GroupL1> list = JSON.parseArray(response.body(), GroupL1.class);
                if (list == null) return;
                groupsL1.clear();
                for (GroupL1 l1 : list) {
                    groupsL1.put(l1.id, l1);
                    for (Group g : l1.groups) {
                        groups.put(g.id, g);
                        // Each group's channels come in a separate request, so groups fill in one
                        // by one after this callback has already called changed.
                        loadGroup(g);
                    }
                }
                changed();
            }
        });
    }

    public static void get(String url, StringCallback callback) {
        if (url == null) return;
        // A null URL makes no request, so a key missing from the sign-in answer is skipped.
        // NO_CACHE makes every load a fresh fetch, and the tag marks all of these requests with
        // this class.
        OkGo.<String>get(url).headers("User-Agent", AppConfig.headerValue)
                .tag(ChannelRegistry.class)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callback);
    }

    // A group's channels, for search and the levels of its titles.
    public static void loadGroup(final Group g) {
        get(AppConfig.onServer(g.url), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                List<ChannelBean> list = JSON.parseArray(response.body(), ChannelBean.class);
                if (list == null) return;
                // levelMap gets every channel of every group. A channel in a restricted group
                // joins the all group only when Spark.restrictedUnlocked is already true;
                // otherwise addRestricted adds it later.
                g.channnels = list;
                for (ChannelBean ch : list) {
                    ChannelLevels.levelMap.put(ch.getChid(), ch);
                    if (!g.restrictedAccess || Spark.restrictedUnlocked) addToAll(ch);
                }
                changed();
            }
        });
    }

    public static void loadEpg(final ChannelBean ch) {
        String base = Session.getUrl(Session.urlKeys.epg);
        if (base == null) return;
        get(base + ch.getSid() + ".json", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                EpgBeans epg = JSON.parseObject(response.body(), EpgBeans.class);
                if (epg == null) return;
                epgs.put(ch.getChid(), epg);
                changed();
            }
        });
    }

    public static void addToAll(ChannelBean ch) {
        // The scan replaces a channel that has the same chid instead of adding it twice, so the
        // version loaded last is the one kept.
        List<ChannelBean> all = groups.get(GROUP_ALL).channnels;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getChid() == ch.getChid()) {
                all.set(i, ch);
                return;
            }
        }
        all.add(ch);
    }

    // Unlocked: the restricted groups' titles join the search group too.
    public static void addRestricted() {
        for (Group g : groups.values()) {
            if (g.restrictedAccess) for (ChannelBean ch : g.channnels) addToAll(ch);
        }
    }

    // favoriteIds was changed: make the kept favourites follow it, then refresh.
    public static void update() {
        // The work runs under the FavoriteStore class lock. First it removes queue entries whose
        // id is no longer in favoriteIds, then it adds ids that were not kept. For example, a
        // queue holding 1 and 2 with favoriteIds {2, 3} ends as 2 and 3. An id that find cannot
        // resolve is not added, and an id that is not a number makes parseInt throw.
        synchronized (FavoriteStore.class) {
            Iterator<ChannelBean> it = FavoriteStore.favorites.iterator();
            Set<String> kept = new HashSet<>();
            while (it.hasNext()) {
                String id = "" + it.next().getChid();
                if (!favoriteIds.contains(id)) it.remove(); else kept.add(id);
            }
            for (String id : favoriteIds) {
                if (kept.contains(id)) continue;
                ChannelBean ch = find(Integer.parseInt(id));
                if (ch != null) FavoriteStore.favorites.offer(ch);
            }
        }
        // refresh saves the queue and rebuilds favoriteIds from it, so ids that resolved to no
        // channel drop out of favoriteIds.
        refresh();
    }

    // The kept favourites changed: they are saved, favoriteIds and the favourites group follow them.
    public static void refresh() {
        if (Spark.favoriteStore != null) Spark.favoriteStore.persist();
        refreshIds();
    }

    public static void refreshIds() {
        favoriteIds.clear();
        List<ChannelBean> fav = new ArrayList<>();
        // The loop walks a snapshot of the queue in queue order, and the favourites group gets a
        // new list instead of a changed old one.
        for (ChannelBean ch : new ArrayList<>(FavoriteStore.favorites)) {
            favoriteIds.add("" + ch.getChid());
            fav.add(ch);
        }
        groups.get(GROUP_FAVORITES).channnels = fav;
        changed();
    }

    // A live channel or a title by id.
    public static ChannelBean find(int chid) {
        // Live channels are looked up first, so a live channel hides a group title with the same
        // chid.
        ChannelBean ch = channelMap.get(chid);
        return ch != null ? ch : ChannelLevels.levelMap.get(chid);
    }

    // Tells the screens that data arrived.
    public static void changed() {
        for (Handler h : LiveFragment.screens) {
            // Removing pending message 1 before sending it merges bursts of callbacks into one
            // redraw per screen.
            h.removeMessages(1);
            h.sendEmptyMessage(1);
        }
    }
}
