/*
 * Builds one of two screens, chosen by a mode argument. The first is a live channel list whose
 * selection fills a day-grouped guide. The second is a video browser with top-level groups, a
 * group bar, and a channel grid with search. Data comes from the shared ChannelRegistry; reload
 * rebuilds adapters from it on view creation, on resume and on message 1. Every instance with a
 * view adds its handler to screens, but makeCurrent puts only the shown page's handler into the
 * static uiHandler and handler fields. Group switches run from message 2 to showGroups, then to
 * showGroup (by message 3 or a direct call), which ends in attach.
 */
package app.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.p1s.abdeb6e03.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.disposables.Disposable;

import org.bitspark.android.AppConfig;
import org.bitspark.android.AppConstants;
import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.EpgBeans;
import org.bitspark.android.beans.Group;
import org.bitspark.android.beans.HistoryBean;
import org.bitspark.android.state.ViewState;
import org.bitspark.android.types.ContentType;

import app.channel.ChannelManager;
import app.data.ChannelRegistry;
import app.data.Session;
import app.episode.BaseChannelAdapter;
import app.episode.BottomSpaceDecoration;
import app.episode.ChannelAdapter;
import app.episode.ChannelAdapter2;
import app.episode.EpgListAdapter;
import app.episode.GroupL1Adapter;
import app.episode.VodGroupAdapter;
import app.listener.LiveChannelListener;
import app.strings.StringLookup;
import app.util.AppUtils;

// The live and video screen: live channel list with its guide (MODE_LIVE), or groups, grid and search (MODE_VOD).
public class LiveFragment extends BaseKeyFragment {
    public static final String logTag = "LiveFragment";
    public static final String ARG_MODE = "mode";
    public static final int MODE_LIVE = 0;
    public static final int MODE_VOD = 1;

    public static ViewState viewState = ViewState.CLOSED;
    public static boolean channelClicked;
    // Where focus goes when a grid cell gains it: the grid, whose adapter moves the selection.
    public static View focusTarget;
    // The shown screen's handler (messages 1 data loaded, 2 sub-groups, 3 a group's channels).
    public static Handler uiHandler;
    public static Handler handler;
    // The handlers of every screen with a view, told when data arrives.
    public static final List<Handler> screens = new ArrayList<>();
    // The channels of each group already read, by group id.
    public static Cache<String, List<ChannelBean>> channelListCache = CacheBuilder.newBuilder().maximumSize(50).build();

    public int mode = MODE_LIVE;
    // Ids of the titles whose details arrived: they are not asked again.
    public final Set<String> requestedIds = new HashSet<>();
    /**
     * This is the same set object as requestedIds, not a copy, so additions through either name
     * show in both.
     */
    public final Set<String> loadedKeys = requestedIds;
    public Disposable channelTask;
    /**
     * Bound to the main looper, so messages posted from any thread run onMessage on the UI thread.
     */
    public final Handler ownHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return onMessage(msg);
        }
    });

    public RelativeLayout layout;
    public boolean focused;
    public ListView channelListView;
    public ChannelAdapter adapter;
    // The live list's mode: 0 numbered in the service's order, -3 sorted by name without numbers.
    public int listMode = 0;
    public ExpandableListView epgListView;
    public EpgListAdapter epgAdapter;
    public View selectedEpgView;
    public boolean channelSelectedByUser;
    public AppConstants.FocusState focusState = AppConstants.FocusState.a;
    public boolean pendingRestricted;

    public RecyclerView groupL1View;
    public GroupL1Adapter groupL1Adapter;
    public RecyclerView groupView;
    public VodGroupAdapter groupAdapter;
    public RecyclerView gridView;
    public ChannelAdapter2 channelAdapter;
    // The adapter told of the player's state (the grid's).
    public BaseChannelAdapter stateAdapter;
    /**
     * Integer.MIN_VALUE until showGroup first runs. After that it holds the most recently
     * requested group, which late network replies are checked against.
     */
    public int currentCategory = Integer.MIN_VALUE;
    public View searchView;
    public EditText searchEditText;

    public boolean gridMode = true;
    public final Panel gridPanel = new Panel();
    /**
     * The same object as gridPanel; refreshing either one calls reload.
     */
    public final Panel listPanel = gridPanel;

    public class Panel {
        public void refresh() {
            reload();
        }
    }

    /**
     * The mode travels in the arguments bundle, so it survives the system recreating the fragment.
     */
    public static LiveFragment newInstance(int mode) {
        LiveFragment f = new LiveFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, mode keeps its default of MODE_LIVE.
        if (getArguments() != null) mode = getArguments().getInt(ARG_MODE, MODE_LIVE);
        layout = (RelativeLayout) inflater.inflate(R.layout.fragment_live, container, false);
        channelListView = layout.findViewById(R.id.live_channel_list);
        epgListView = layout.findViewById(R.id.live_epg_list);
        groupL1View = layout.findViewById(R.id.vod_group_l1_list);
        groupView = layout.findViewById(R.id.vod_group_list);
        gridView = layout.findViewById(R.id.vod_channel_grid);
        searchView = layout.findViewById(R.id.live_search_view);
        searchEditText = layout.findViewById(R.id.live_search_edit);
        // Both panels are inflated and wired below. Only the panel for the current mode is made
        // visible.
        layout.findViewById(R.id.live_panel).setVisibility(mode == MODE_LIVE ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.vod_panel).setVisibility(mode == MODE_VOD ? View.VISIBLE : View.GONE);

        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index adapter.channels, which is a copy of the registry list taken
                // when the adapter was built.
                play(adapter.channels.get(position));
            }
        });
        channelListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showEpg(adapter.channels.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        epgListView.setOnGroupClickListener(new GroupClickListener(this));
        epgListView.setOnItemSelectedListener(new ChannelSelectListener(this));

        groupL1View.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        groupL1View.addItemDecoration(new BottomSpaceDecoration(8));
        groupView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        gridView.setLayoutManager(new GridLayoutManager(getContext(), AppConfig.columnCount));
        searchEditText.setOnFocusChangeListener(new KeyboardFocusListener(this));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // an empty field (also the one restored with the page) leaves the grid as it is
                if (s.length() > 0) {
                    filterChannels(LiveFragment.this, s.toString());
                }
            }
        });
        // Only the pager's visible page claims the static handlers. Neighbours built in advance
        // wait for setUserVisibleHint.
        if (getUserVisibleHint()) makeCurrent();
        screens.add(ownHandler);
        // The registry load starts only if nothing is loaded yet and a session is active.
        if (!ChannelRegistry.loaded && Session.isActive()) {
            ChannelRegistry.load();
        }
        // Fills the lists with whatever the registry already holds, which may be nothing yet.
        reload();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) makeCurrent();
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once removed, this screen gets no more data broadcasts. The static handler fields can
        // still point here until another page calls makeCurrent; reload then returns early because
        // layout is null.
        screens.remove(ownHandler);
        layout = null;
        // Nulling these adapters makes the next onCreateView build fresh ones instead of reusing
        // adapters bound to the old views.
        adapter = null;
        groupL1Adapter = null;
        groupAdapter = null;
    }

    // The pager's shown page is told so (FragmentListAdapter); its neighbours are built and resumed too.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Checking layout != null avoids claiming the handlers before onCreateView runs, since
        // onCreateView claims them itself.
        if (isVisibleToUser && layout != null) makeCurrent();
    }

    // The static handlers now reach this screen.
    public void makeCurrent() {
        uiHandler = ownHandler;
        handler = ownHandler;
        // focusTarget is only replaced when this screen has a grid view.
        if (gridView != null) focusTarget = gridView;
    }

    public boolean onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                reload();
                return true;
            case 2:
                // The group list travels in the message's Bundle, under a key obtained from
                // StringLookup.resolve.
                showGroups((ArrayList<Group>) msg.getData().getSerializable(StringLookup.resolve("")));
                return true;
            case 3:
                // arg1 carries the group id and obj carries its url, which may be null.
                showGroup(msg.arg1, (String) msg.obj);
                return true;
        }
        return false;
    }

    // Fills the lists from the registry.
    public void reload() {
        if (layout == null) return;
        if (mode == MODE_LIVE) {
            // The existing adapter is kept only when both the list mode and the channel count
            // match the registry. Otherwise a new adapter is built over a fresh copy of the
            // registry list.
            if (adapter != null && adapter.mode == listMode && adapter.channels.size() == ChannelRegistry.channels.size()) {
                adapter.notifyDataSetChanged();
                return;
            }
            adapter = new ChannelAdapter(listMode, new ArrayList<>(ChannelRegistry.channels), getContext());
            channelListView.setAdapter(adapter);
        } else if (groupL1Adapter == null && ChannelRegistry.groupsL1.size() > 0) {
            groupL1Adapter = new GroupL1Adapter(ChannelRegistry.groupsL1, getContext(), ownHandler);
            groupL1View.setAdapter(groupL1Adapter);
            showGroups(ChannelRegistry.groupsL1.valueAt(0).groups);
        } else if (groupAdapter != null) {
            // Once the group bar exists, later reloads only add or drop the favourites group.
            followFavorites();
        }
    }

    // The favourites group is in the group bar while there are favourites; the shown group stays.
    public void followFavorites() {
        Group fav = ChannelRegistry.groups.get(ChannelRegistry.GROUP_FAVORITES);
        boolean shown = groupAdapter.groups.get(fav.id) != null;
        // Nothing needs to change when the bar already matches the favourites. That holds when
        // favourites are shown and non-empty, or absent and empty.
        if (shown == !fav.channnels.isEmpty()) return;
        // Works on a clone, so the groups of the adapter still bound to the view stay unchanged.
        SparseArray<Group> groups = groupAdapter.groups.clone();
        if (shown) groups.remove(fav.id); else groups.put(fav.id, fav);
        groupAdapter = new VodGroupAdapter(groups, getContext(), ownHandler);
        // Restores the selection to the group being shown. Its index in the bar can shift by one
        // when the favourites group is added or removed.
        int index = Arrays.asList(groupAdapter.sortedKeys).indexOf(currentCategory);
        if (index >= 0) {
            groupAdapter.selectedIndex = index;
            groupAdapter.selectedPosition = index;
        } else if (currentCategory == fav.id) {
            // the shown favourites group went: the bar's first group shows once bound
            groupAdapter.selectedPosition = -1;
        }
        groupView.setAdapter(groupAdapter);
    }

    /**
     * Moves the list selection to the row whose chid equals the static playingChid, which play
     * sets.
     */
    public void scrollToCurrent() {
        if (adapter == null) return;
        for (int i = 0; i < adapter.channels.size(); i++) {
            if (adapter.channels.get(i).getChid() == ChannelAdapter.playingChid) {
                channelListView.setSelection(i);
                return;
            }
        }
    }

    public void showLayout(int visibility) {
        if (layout != null) layout.setVisibility(visibility);
    }

    // Plays a live channel and records it in the history.
    public void play(ChannelBean ch) {
        // A channel with no sources is ignored: nothing plays and no history item is made.
        if (ch == null || ch.getSources() == null || ch.getSources().isEmpty()) return;
        channelClicked = false;
        ChannelManager.getInstance().playChannel(ch, false, 0, String.valueOf(ch.getChid()));
        // Updated before the redraw, so the adapter can mark the new playing row.
        ChannelAdapter.playingChid = ch.getChid();
        if (adapter != null) adapter.notifyDataSetChanged();
        if (Spark.historyStore != null) {
            HistoryBean h = new HistoryBean();
            // Live history items carry no channel record. Because add matches them by chid and
            // type alone, replaying a channel moves its old entry to the newest place.
            h.type = ContentType.CHANNEL;
            h.chid = ch.getChid();
            h.name = ch.getName().getInit();
            Spark.historyStore.add(h, null);
        }
    }

    // The guide of a channel, grouped by day.
    public void showEpg(ChannelBean ch) {
        // A channel that shares another channel's guide reads that guide. For example, channel 40
        // with epgSameAs 12 shows the guide stored under 12.
        int epgId = ch.getEpgSameAs() > 0 ? ch.getEpgSameAs() : ch.getChid();
        HashMap<Long, List<EpgBeans.EpgBean>> days = new HashMap<>();
        EpgBeans epg = ChannelRegistry.epgs.get(epgId);
        if (epg != null && epg.getEpg() != null) {
            for (EpgBeans.EpgBean item : epg.getEpg()) {
                // Items are bucketed by the start of their day, so programmes at 09:00 and 21:00
                // on the same date share one key.
                long day = AppUtils.startOfDay(item.getTime());
                if (!days.containsKey(day)) days.put(day, new ArrayList<>());
                days.get(day).add(item);
            }
        }
        epgAdapter = new EpgListAdapter(days, epgListView, true, ch.getChid());
        epgListView.setAdapter(epgAdapter);
        // The child listener receives the channel's index in the full registry list, which is -1
        // if ch is not in that list.
        epgListView.setOnChildClickListener(new ChildClickListener(this, ChannelRegistry.channels.indexOf(ch)));
    }

    // Message 2: the groups under a top-level group, and the first one's channels.
    public void showGroups(ArrayList<Group> list) {
        if (list == null) return;
        SparseArray<Group> groups = new SparseArray<>();
        Group fav = ChannelRegistry.groups.get(ChannelRegistry.GROUP_FAVORITES);
        // Favourites join the bar only when non-empty, the same rule that followFavorites keeps.
        if (!fav.channnels.isEmpty()) groups.put(fav.id, fav);
        for (Group g : list) groups.put(g.id, g);
        groupAdapter = new VodGroupAdapter(groups, getContext(), ownHandler);
        groupView.setAdapter(groupAdapter);
        // SparseArray orders its keys, so the group with the lowest id opens right away.
        if (groups.size() > 0) {
            Group first = groups.valueAt(0);
            showGroup(first.id, first.url);
        }
    }

    // Message 3: a group's channels, read from its url (LoadChannelsTask) or from the cache.
    public void showGroup(final int key, String url) {
        currentCategory = key;
        // Favourites are read from the local store and sorted by name. This path never touches the
        // network or channelListCache.
        if (key == ChannelRegistry.GROUP_FAVORITES) {
            List<ChannelBean> list = Spark.favoriteStore != null ? Spark.favoriteStore.loadFavorites() : new ArrayList<>();
            Collections.sort(list, new ChannelNameComparator(this));
            setChannels(list, key);
            return;
        }
        Group g = ChannelRegistry.groups.get(key);
        // While restricted groups are locked, a restricted group shows an empty grid instead of
        // fetching its channels.
        if (g != null && g.restrictedAccess && !Spark.restrictedUnlocked) {
            setChannels(new ArrayList<>(), key);
            return;
        }
        if (g != null && g.restrictedAccess) ChannelRegistry.addRestricted();
        List<ChannelBean> cached = channelListCache.getIfPresent(String.valueOf(key));
        if (cached != null) {
            setChannels(cached, key);
            return;
        }
        // A null url falls back to the group's own url.
        if (url == null && g != null) url = g.url;
        ChannelRegistry.get(AppConfig.onServer(url), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A reply is dropped if another group was requested since, or if the fragment has
                // been detached. For example, tapping group 3 and then group 8 ignores group 3's
                // late reply.
                if (currentCategory != key || getContext() == null) return;
                attach(new ChannelAdapter2(response.body(), getContext(), key));
            }
        });
    }

    public void setChannels(List<ChannelBean> list, int categoryId) {
        // A detached fragment skips this, because the adapter is built with the context.
        if (getContext() == null) return;
        attach(new ChannelAdapter2(list, getContext(), categoryId));
    }

    public void attach(ChannelAdapter2 newAdapter) {
        // Cancels the previous adapter's loadTask, if it has one, before that adapter is replaced.
        if (channelAdapter != null && channelAdapter.loadTask != null) channelAdapter.loadTask.cancel(true);
        channelAdapter = newAdapter;
        stateAdapter = newAdapter;
        newAdapter.listener = new LiveChannelListener(this);
        gridView.setAdapter(newAdapter);
        // Sets the shared viewState, which is static, to LIST whenever any screen binds a grid.
        viewState = ViewState.LIST;
    }

    // Search: the channels and titles whose search text holds text.
    public static void filterChannels(LiveFragment owner, String text) {
        // -1000 marks the search grid. The first keystroke swaps in an empty grid; later
        // keystrokes reuse it and only refilter.
        if (owner.channelAdapter == null || owner.channelAdapter.categoryId != -1000) {
            owner.setChannels(new ArrayList<>(), -1000);
        }
        // channelAdapter can still be null here if setChannels returned early because the fragment
        // had no context.
        if (owner.channelAdapter != null) owner.channelAdapter.getFilter().filter(text);
    }

    // Reloads the grid when it shows the given group (-5: the favourites).
    public void handleEvent(int categoryId, Object url) {
        // Only a grid currently showing that group reloads. The url is passed to showGroup, which
        // falls back to the group's own url when it is null.
        if (channelAdapter != null && channelAdapter.categoryId == categoryId) {
            showGroup(categoryId, (String) url);
        }
    }
}
