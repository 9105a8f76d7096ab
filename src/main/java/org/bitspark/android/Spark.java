/*
 * Runs the whole app in one activity: the tabbed menu with its pages, the player, and the player's
 * own menus. onCreate wires everything in a fixed order: views, pages, player and listeners, then
 * the menu and either home or the sign-in form. After that, other screens drive it by posting
 * numbered messages to the shared static handler, which handleMessage turns into calls. Every
 * playback goes through play(address), which first saves the running video's position and clears
 * the video and playlist state; playVideo and playNextInList build history, resume and autoplay on
 * top of that. Static flags such as inMainPage and atRootLevel are shared with the listener
 * classes and decide how keys and back behave.
 */
package org.bitspark.android;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.HttpUrl;

import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.HistoryBean;
import org.bitspark.android.play.EngineType;
import org.bitspark.android.types.ContentType;
import org.bitspark.android.view.MyFrameLayout;

import app.cache.CacheStore;
import app.channel.ChannelManager;
import app.channel.ExoPlayerControls;
import app.channel.PlayerControls;
import app.channel.VideoViewControls;
import app.data.ChannelQuery;
import app.data.ChannelRegistry;
import app.data.FavoriteStore;
import app.data.Session;
import app.episode.ChannelAdapter2;
import app.episode.EpgListAdapter;
import app.episode.EpisodeAdapter;
import app.episode.FragmentListAdapter;
import app.episode.SourceAdapter;
import app.episode.SubtitleAdapter;
import app.history.HistoryStore;
import app.live.AppsFragment;
import app.live.HistoryFragment;
import app.live.HomeFragment;
import app.live.LiveFragment;
import app.live.LiveHolder;
import app.live.UpdateFragment;
import app.login.LoginFragment;
import app.spark.listeners.ChannelFocusListener;
import app.spark.listeners.FavoriteClickListener;
import app.spark.listeners.FifthPanelFocusListener;
import app.spark.listeners.FirstFocusClickListener;
import app.spark.listeners.FourthPanelFocusListener;
import app.spark.listeners.FullscreenToggleListener;
import app.spark.listeners.PlaybackStateListener;
import app.spark.listeners.PlayerErrorListener;
import app.spark.listeners.PrimaryTabFocusListener;
import app.spark.listeners.ProgramFocusListener;
import app.spark.listeners.ProgressHandler;
import app.spark.listeners.ProgressSeekListener;
import app.spark.listeners.ProgressTimerTask;
import app.spark.listeners.SecondFocusClickListener;
import app.spark.listeners.SecondaryTabFocusListener;
import app.spark.listeners.ShowFocusListener;
import app.spark.listeners.SixthPanelFocusListener;
import app.spark.listeners.SparkCallbackHolder;
import app.spark.listeners.SparkFrameLayoutListener;
import app.spark.listeners.SparkHolderListener;
import app.spark.listeners.ThirdFocusClickListener;
import app.spark.listeners.ThirdPanelFocusListener;
import app.ui.episode.ChannelDialog;
import app.ui.episode.EpisodeFragment;
import app.ui.episode.MessagePopup;
import app.ui.episode.PasswordDialog;
import app.util.AppUtils;
import app.util.DeviceIdentifier;
import app.viewmodel.AppsViewModel;
import store.HistoryManager;

/**
 * The one activity: the menu (navigation tabs, home, pages), the player and its menus.
 * Screens talk to it through its handler (handler, mainHandler and playHandler are one object) by message number.
 */
public class Spark extends AppCompatActivity implements Handler.Callback {
    public static final String TAG = "Spark";

    // message numbers
    public static final int MSG_LOGIN_DEVICE = 9;
    public static final int MSG_LOGIN = 13;
    public static final int MSG_PLAY = 80;
    public static final int MSG_PLAY_LIST = 85;
    public static final int MSG_HIDE_CONTROLS = 96;
    public static final int MSG_BACK_TO_ROOT = 100;
    public static final int MSG_SHOW_MENU = 101;
    public static final int MSG_RECONNECT = 105;
    public static final int MSG_NO_FAVORITES = 108;
    public static final int MSG_OPEN_LIVE = 111;
    public static final int MSG_BACK_TO_TAB = 112;
    public static final int MSG_HISTORY_LOADED = 114;
    public static final int MSG_OPEN_GROUP = 130;
    public static final int MSG_OPEN_TAG = 131;
    public static final int MSG_SELECT_TRACK = 270;
    public static final int MSG_HIDE_TRACKS = 271;
    public static final int MSG_EXIT = 9999;
    /**
     * One delay, 5000 ms, serves both the controls' auto-hide (message 96) and the player menu's
     * auto-hide (message 271).
     */
    public static final long HIDE_DELAY_MS = 5000L;

    /** One handler under the three names its callers use. */
    public static Handler handler;
    /**
     * Assigned in onCreate together with handler, and pointing to the same object.
     */
    public static Handler mainHandler;
    public static Handler playHandler;

    /**
     * Set in onCreate. onDestroy clears it only while it still points at this activity, so
     * destroying an older instance does not wipe a newer one.
     */
    public static Spark instance;
    public static HistoryStore historyStore;
    public static FavoriteStore favoriteStore;
    public static CacheStore cacheStore;

    public static boolean restrictedUnlocked = false;
    /**
     * Read by message 270; the sender sets it to the subtitle row before posting.
     */
    public static int trackIndex = 0;
    public static int mode = 0;
    public static int focusState = 0;
    public static boolean menuShown = false;
    /**
     * Set by message 100-series 108 so the channel page's focus listener reloads its list.
     */
    public static boolean needsRefresh = false;
    /** 1 ExoPlayer's PlayerView, 0 the platform VideoView. */
    public static int playerType = 1;
    /**
     * Mirrors the user's play/pause choice. togglePause uses it together with isPlaying to decide
     * between pausing and resuming.
     */
    public static boolean playWhenReady = true;
    /** The menu is on screen (not the player alone). */
    public static boolean inMainPage = true;
    /** The focus is on the navigation tabs. */
    public static boolean atRootLevel = true;
    public static VideoView videoView;

    // menu
    public MyFrameLayout rootLayout;
    public View menuLayout;
    public RadioGroup navigationView;
    public RadioButton navigationTab;
    public RadioButton channelTab;
    public RadioButton programTab;
    public RadioButton showTab;
    public RadioButton thirdPanelTab;
    public RadioButton fourthPanelTab;
    public RadioButton fifthPanelTab;
    public RadioButton sixthPanelTab;
    /** The tabs that open a group (130) and a tag (131). */
    public View groupView;
    public View tagView;
    public View firstFocusView;
    public View secondFocusView;
    public View thirdFocusView;
    /**
     * The checked tab that back and message 112 return focus to. When it is still null, the home
     * tab is used.
     */
    public View selectedTab;
    public ViewPager viewPager;
    public FrameLayout primaryContent;
    public FrameLayout secondaryContent;

    // pages
    public HomeFragment homeFragment;
    public LoginFragment loginFragment;
    public LiveFragment channelFragment;
    public LiveFragment programFragment;
    public LiveFragment showFragment;
    /** The page whose episode details are open (the video page). */
    public LiveFragment detailFragment;
    public HistoryFragment historyFragment;
    public AppsFragment appsFragment;
    public UpdateFragment updateFragment;

    // player
    public PlayerControls player;
    public PlayerView playerView;
    public SimpleExoPlayer exoPlayer;
    public DefaultTrackSelector trackSelector;
    public ImageButton fullscreenButton;
    public Button favoriteButton;
    public View controlsLayout;
    public View playerMenu;
    public SeekBar progressBar;
    public TextView progressTimeText;
    public TextView seekTimeText;
    public TextView channelNameView;
    public ProgressBar loadingProgress;
    /**
     * While true, the once-a-second progress update leaves the seek bar alone.
     */
    public boolean seeking = false;
    /**
     * True from play() until the player reports ready; ExoPlayer also sets it again while
     * buffering.
     */
    public boolean loading = false;
    /**
     * Reset to 0 by each play() and stamped with the clock on an ExoPlayer error.
     */
    public long errorTime = 0;
    /**
     * The address last handed to play(). The error handler compares it to the channel's current
     * source, and a side-loaded subtitle replays it.
     */
    public String currentSource;
    public RecyclerView sourceList;
    public SourceAdapter sourceAdapter;
    public boolean sourcePending = false;
    public RecyclerView subtitleList;
    public SubtitleAdapter subtitleAdapter;
    /**
     * The subtitle row picked with message 270; showItem clears it whenever the item changes.
     */
    public ChannelBean.SourcesBean.SubtitlesBean selectedTrack;
    public ProgressHandler progressHandler;
    public Timer progressTimer;
    /**
     * Carries the states listed at postPlaybackState to PlaybackStateListener. Observed with the
     * activity's lifecycle, so values arrive only while it is started.
     */
    public MutableLiveData<Integer> playbackState = new MutableLiveData<>();
    public MessagePopup messagePopup;
    /**
     * Ensures home's banners are requested at most once per activity, even though
     * loadPrimaryContent runs on every start.
     */
    public boolean bannersAsked = false;
    /** The history record of the video playing: the position it reaches is kept there. */
    public HistoryBean videoHistory;
    /** The video playing: a source chosen in the player's menu plays as its episode. */
    public ChannelBean playingVideo;
    /** The list that message 85 hands on, and the position in it that plays: its next follows an episode's end. */
    public List<ChannelBean.SourcesBean> playlist;
    /**
     * Index in playlist of the episode playing. playNextInList moves it on by one.
     */
    public int playlistPosition;

    /** ChannelManager's listener: the channel name goes to Spark's player. */
    public static class ChannelListenerImpl implements ChannelManager.ChannelListener {
        public final Spark host;

        public ChannelListenerImpl(Spark host) {
            this.host = host;
        }
    }

    /** Hands a focus change to two listeners. */
    public static class BothFocusListeners implements View.OnFocusChangeListener {
        public final View.OnFocusChangeListener first;
        public final View.OnFocusChangeListener second;

        public BothFocusListeners(View.OnFocusChangeListener first, View.OnFocusChangeListener second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            first.onFocusChange(v, hasFocus);
            second.onFocusChange(v, hasFocus);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are filled in the order the later steps read them: the handler before anything
        // posts, views before pages, player and listeners, and the player before showMenu, which
        // touches controls and the position.
        super.onCreate(savedInstanceState);
        instance = this;
        // Bound to the main looper with this activity as its callback, so messages posted from any
        // thread run in handleMessage on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        mainHandler = handler;
        playHandler = handler;
        cacheStore = new CacheStore(this);
        historyStore = new HistoryStore();
        favoriteStore = new FavoriteStore();
        setContentView(R.layout.activity_spark);
        findViews();
        createPages();
        createPlayer();
        registerListeners();
        ChannelManager.getInstance().listener = new ChannelListenerImpl(this);
        // The listener is installed before saved source choices are restored, so anything the
        // manager reports during the restore reaches this activity.
        ChannelManager.getInstance().restoreSourceChoices();
        // Starts from the menu state whether or not a session exists; the branch below then picks
        // the sign-in page or home.
        showMenu();
        if (Session.isActive()) {
            showMainPage();
        } else {
            showLogin();
        }
    }

    public void findViews() {
        rootLayout = findViewById(R.id.spark_root);
        menuLayout = findViewById(R.id.menu_layout);
        navigationView = findViewById(R.id.navigation_view);
        navigationTab = findViewById(R.id.tab_home);
        channelTab = findViewById(R.id.tab_live);
        programTab = findViewById(R.id.tab_vod);
        showTab = findViewById(R.id.tab_shows);
        thirdPanelTab = findViewById(R.id.tab_account);
        fourthPanelTab = findViewById(R.id.tab_history);
        fifthPanelTab = findViewById(R.id.tab_apps);
        sixthPanelTab = findViewById(R.id.tab_update);
        // The group and tag views are the same objects as the VOD and shows tabs, not separate
        // views.
        groupView = programTab;
        tagView = showTab;
        viewPager = findViewById(R.id.view_pager);
        primaryContent = findViewById(R.id.primary_content);
        secondaryContent = findViewById(R.id.secondary_content);
        playerView = findViewById(R.id.player_view);
        videoView = findViewById(R.id.video_view);
        controlsLayout = findViewById(R.id.controls_layout);
        playerMenu = findViewById(R.id.player_menu);
        progressBar = findViewById(R.id.progress_bar);
        progressTimeText = findViewById(R.id.progress_time);
        seekTimeText = findViewById(R.id.seek_time);
        channelNameView = findViewById(R.id.channel_name);
        fullscreenButton = findViewById(R.id.fullscreen_button);
        favoriteButton = findViewById(R.id.favorite_button);
        loadingProgress = findViewById(R.id.loading_progress);
        sourceList = findViewById(R.id.source_list);
        subtitleList = findViewById(R.id.subtitle_list);
        // Both menus get their layout managers now; showItem only swaps adapters later.
        sourceList.setLayoutManager(new LinearLayoutManager(this));
        subtitleList.setLayoutManager(new LinearLayoutManager(this));
        // OK on the home tab enters home, on a page tab the page, on the channel name the seek bar
        firstFocusView = primaryContent;
        secondFocusView = viewPager;
        thirdFocusView = progressBar;
    }

    public void createPages() {
        homeFragment = new HomeFragment();
        loginFragment = new LoginFragment();
        channelFragment = LiveFragment.newInstance(LiveFragment.MODE_LIVE);
        programFragment = LiveFragment.newInstance(LiveFragment.MODE_VOD);
        showFragment = LiveFragment.newInstance(LiveFragment.MODE_VOD);
        // The video details belong to the VOD page, so both fields refer to the same fragment.
        detailFragment = programFragment;
        historyFragment = new HistoryFragment();
        appsFragment = new AppsFragment();
        updateFragment = new UpdateFragment();
        List<Fragment> pages = new ArrayList<>();
        // The list order is the page numbering: index n here is Constants' page n, and the tabs
        // jump with setCurrentItem using those numbers.
        pages.add(channelFragment);   // Constants.channelPage
        pages.add(programFragment);   // Constants.programPage
        pages.add(showFragment);      // Constants.showPage
        pages.add(loginFragment);     // Constants.thirdPanelPage
        pages.add(historyFragment);   // Constants.fourthPanelPage
        pages.add(appsFragment);      // Constants.fifthPanelPage
        pages.add(updateFragment);    // Constants.sixthPanelPage
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), pages));
        // Runs at once so home is in place. Its view only exists later, so loadPrimaryContent
        // returns early here and onStart calls it again.
        getSupportFragmentManager().beginTransaction().replace(R.id.primary_content, homeFragment).commitNow();
    }

    public void createPlayer() {
        if (playerType == 1) {
            // The track selector is kept so selectTrack can change preferred text and audio
            // languages later.
            trackSelector = new DefaultTrackSelector(this);
            exoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            // The built-in controller is turned off; Spark draws its own controls and handles keys
            // in dispatchKeyEvent.
            playerView.setUseController(false);
            playerView.setPlayer(exoPlayer);
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying)
                        loadingDone();
                    // State 3 is posted on every playing change, and state 4 right after it when
                    // the details page has a state adapter, so the observer sees both in order.
                    postPlaybackState(3);
                    if (detailFragment != null && detailFragment.stateAdapter != null)
                        postPlaybackState(4);
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    // Only buffering counts as loading; ready, idle and ended all clear it.
                    loading = state == Player.STATE_BUFFERING;
                    if (state == Player.STATE_READY)
                        loadingDone();
                    // At the end of an episode from a list, the next one plays; otherwise state 2
                    // reports the end.
                    if (state == Player.STATE_ENDED && !playNextInList())
                        postPlaybackState(2);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Log.i(TAG, "player error " + error + " " + currentSource);
                    errorTime = System.currentTimeMillis();
                    // a live channel's source failed: its next source plays, after the last one the connecting popup
                    ChannelManager manager = ChannelManager.getInstance();
                    // The next source is tried only when the channel has more than one source, the
                    // failing one is not the last, and the failing address is the channel's
                    // current source. For example, with three sources and index 1 failing, source
                    // 2 plays; a failure at index 2 posts state 2.
                    if (manager.hasMultipleSources() && !manager.isAtLastSource()
                            && manager.currentChannel.getSources().get(manager.sourceIndex).getAddress().equals(currentSource)) {
                        manager.switchToNextSource();
                        return;
                    }
                    postPlaybackState(2);
                }
            });
            player = new ExoPlayerControls(exoPlayer, playerView);
            // Only one of the two surfaces is ever visible; the unused one is hidden.
            videoView.setVisibility(View.GONE);
        } else {
            // The platform player mirrors the ExoPlayer callbacks: prepared ends loading,
            // completion plays the next episode or posts 2, and errors go to PlayerErrorListener.
            player = new VideoViewControls(videoView);
            videoView.setOnErrorListener(new PlayerErrorListener(this));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingDone();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!playNextInList())
                        postPlaybackState(2);
                }
            });
            playerView.setVisibility(View.GONE);
        }
        // Shares the activity's handler, so the seek runnables it posts can be removed here with
        // removeCallbacks.
        progressHandler = new ProgressHandler(this, handler);
        playbackState.observe(this, new PlaybackStateListener(this));
    }

    /** Tells the PlaybackStateListener: 1 back on the player, 2 playback ended or failed, 3 and 4 playing changed. */
    public void postPlaybackState(int state) {
        // setValue runs the observer synchronously and must be called on the main thread. Posting
        // the same number twice still notifies twice.
        playbackState.setValue(state);
    }

    public void registerListeners() {
        rootLayout.callback = new SparkFrameLayoutListener(this);
        // A static hook, so list rows created anywhere report to this activity.
        LiveHolder.listener = new SparkHolderListener(this);
        // The home tab uses the primary container, while all page tabs share the secondary one
        // through registerPageTab.
        navigationTab.setOnFocusChangeListener(new PrimaryTabFocusListener(this, navigationTab, primaryContent));
        navigationTab.setOnClickListener(new FirstFocusClickListener(this));
        registerPageTab(channelTab, new ChannelFocusListener(this));
        registerPageTab(programTab, new ProgramFocusListener(this));
        registerPageTab(showTab, new ShowFocusListener(this));
        registerPageTab(thirdPanelTab, new ThirdPanelFocusListener(this));
        registerPageTab(fourthPanelTab, new FourthPanelFocusListener(this));
        registerPageTab(fifthPanelTab, new FifthPanelFocusListener(this));
        registerPageTab(sixthPanelTab, new SixthPanelFocusListener(this));
        // where the focus is decides the back key's rules
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // The tabs are the direct children of the radio group, so focus counts as being on
                // the root level only there, or when no view has focus.
                atRootLevel = newFocus == null || newFocus.getParent() == navigationView;
            }
        });

        progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        fullscreenButton.setOnClickListener(new FullscreenToggleListener(this));
        favoriteButton.setOnClickListener(new FavoriteClickListener(this));
        channelNameView.setOnClickListener(new ThirdFocusClickListener(this));
        // BACK in the apps list (BackKeyListener): back to the page's tab, as in the other pages' lists
        new ViewModelProvider(this).get(AppsViewModel.class).keyEvent.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer keyCode) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    focusSelectedTab();
            }
        });
    }

    /** A page tab shows the pages (secondary content) and its page; OK enters the page. */
    public void registerPageTab(View tab, View.OnFocusChangeListener pageListener) {
        // Every page tab gets the same pair: the switch to the pages container first, then its own
        // page listener.
        tab.setOnFocusChangeListener(new BothFocusListeners(new SecondaryTabFocusListener(this, tab, secondaryContent), pageListener));
        tab.setOnClickListener(new SecondFocusClickListener(this));
    }

    // ---- messages ----

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is logged by number before it is dispatched.
        Log.i(TAG, "message " + msg.what);
        switch (msg.what) {
            case MSG_LOGIN_DEVICE:
                login(true);
                break;
            case MSG_LOGIN:
                login(false);
                break;
            case MSG_PLAY:
                playFromMessage(msg.getData());
                break;
            case MSG_PLAY_LIST:
                // The episode plays first because playVideo goes through play(), which clears the
                // playlist. The list is stored afterwards and only if the episode started. For
                // example, choosing episode 3 of 10 stores position 3, and its end plays episode
                // 4.
                playEpisode();
                EpisodeAdapter list = chosenEpisodes();
                if (list != null && playingVideo != null) {
                    playlist = list.sources;
                    playlistPosition = list.selectedPosition;
                }
                break;
            case MSG_HIDE_CONTROLS:
                showControls(false);
                break;
            case MSG_BACK_TO_ROOT:
                backToRoot();
                break;
            case MSG_SHOW_MENU:
                showMenu();
                focusSelectedTab();
                break;
            case MSG_RECONNECT:
                showReconnect();
                break;
            case MSG_NO_FAVORITES:
                needsRefresh = true;
                // the channel page must be alive for ChannelFocusListener's refresh of its list
                viewPager.setCurrentItem(Constants.channelPage, false);
                channelTab.requestFocus();
                break;
            case MSG_OPEN_LIVE:
                channelTab.requestFocus();
                break;
            case MSG_BACK_TO_TAB:
                focusSelectedTab();
                break;
            case MSG_HISTORY_LOADED:
                // Refocuses only when history is the selected tab and focus is on the tabs, so a
                // user who has moved into a page is not pulled back.
                if (selectedTab == fourthPanelTab && atRootLevel)
                    fourthPanelTab.requestFocus();
                break;
            case MSG_OPEN_GROUP:
                // arg1 is the group id. If the VOD page has no view yet, the message is dropped.
                if (programFragment.getView() != null)
                    programFragment.showGroup(msg.arg1, null);
                break;
            case MSG_OPEN_TAG:
                if (showFragment.getView() != null)
                    showFragment.setChannels(channelsWithTag(msg.arg1), msg.arg1);
                break;
            case MSG_SELECT_TRACK:
                selectTrack(trackIndex);
                break;
            case MSG_HIDE_TRACKS:
                // Hides the whole player menu, sources and subtitles together. When the player is
                // alone on screen, focus goes back to it.
                playerMenu.setVisibility(View.GONE);
                if (!inMainPage)
                    player.requestPlaybackFocus();
                break;
            case MSG_EXIT:
                exit(true);
                break;
            default:
                return false;
        }
        return true;
    }

    /** The channels that carry the tag (message 131). */
    public static List<ChannelBean> channelsWithTag(int tagId) {
        List<ChannelBean> list = new ArrayList<>();
        for (ChannelBean channel : ChannelRegistry.channels) {
            if (channel.getTags() == null)
                continue;
            for (ChannelBean.TagsBean tag : channel.getTags()) {
                if (tag.getId() == tagId) {
                    list.add(channel);
                    break;
                }
            }
        }
        return list;
    }

    // ---- sign-in ----

    /** Messages 9 (device id) and 13 (saved name and password): GET SERVER/api/login. */
    public void login(boolean byDevice) {
        // The URL builder encodes the query values. A malformed SERVER makes HttpUrl.get throw
        // before any request is sent.
        HttpUrl.Builder url = HttpUrl.get(AppConfig.SERVER + "/api/login").newBuilder();
        if (byDevice) {
            new DeviceIdentifier(this);
            // The DeviceIdentifier instance is not kept; the id comes from its static field, and a
            // null id is sent as the text "null".
            url.addQueryParameter("deviceId", String.valueOf(DeviceIdentifier.deviceUuid));
        } else {
            // Missing saved credentials are sent as empty values rather than left out.
            url.addQueryParameter("username", AppUtils.getStringPref(PrefKeys.USERNAME, ""));
            url.addQueryParameter("password", AppUtils.getStringPref(PrefKeys.PASSWORD, ""));
        }
        // Tagging the request with this activity lets OkGo cancel it by tag. Any transport error
        // is reported as code -1.
        OkGo.<String>get(url.build().toString()).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                onLoginAnswer(response.body(), byDevice);
            }

            @Override
            public void onError(Response<String> response) {
                onLoginFailed(-1);
            }
        });
    }

    public void onLoginAnswer(String body, boolean byDevice) {
        JSONObject answer;
        // An answer that is not JSON, like one that parses to null, is treated like a transport
        // failure (-1).
        try {
            answer = JSON.parseObject(body);
        } catch (Exception e) {
            answer = null;
        }
        if (answer == null) {
            onLoginFailed(-1);
            return;
        }
        // A missing code reads as 0 with getIntValue, so an answer without one is taken as a
        // success.
        int code = answer.getIntValue("code");
        if (code != 0) {
            onLoginFailed(code);
            return;
        }
        JSONObject user = answer.getJSONObject("user");
        Session.AuthInfo info = new Session.AuthInfo();
        info.user = new Session.User();
        // Without a user object, the session still gets a User, with a null name and an end time
        // of 0.
        if (user != null) {
            info.user.user_name = user.getString("name");
            info.user.EndTime = user.getLongValue("endTime");
        }
        Map<String, String> urls = new HashMap<>();
        JSONObject urlObject = answer.getJSONObject("urls");
        if (urlObject != null) {
            // The URL map is built anew and replaces Session.urls entirely, so keys from an
            // earlier sign-in do not survive.
            for (String key : urlObject.keySet())
                urls.put(key, urlObject.getString(key));
        }
        Session.urls = urls;
        Session.authInfo = info;
        // A stored 0 frees the content tabs, which keep sending focus to the account tab while the
        // last result is non-zero.
        AppUtils.putIntPref(PrefKeys.LOGIN_RESULT, 0);
        // Only the device sign-in records its mode (2) and the name the service returned.
        if (byDevice) {
            AppUtils.putIntPref(PrefKeys.LOGIN_MODE, 2);
            if (info.user.user_name != null)
                AppUtils.putStringPref(PrefKeys.USERNAME, info.user.user_name);
        }
        showMainPage();
    }

    public void onLoginFailed(int code) {
        Log.i(TAG, "login refused " + code);
        // The code is stored even for transport failures (-1), so the content tabs stay gated
        // until a sign-in succeeds.
        AppUtils.putIntPref(PrefKeys.LOGIN_RESULT, code);
        // The form is only touched once its view has been created; before that, only the stored
        // result changes.
        if (loginFragment != null && loginFragment.errorText != null) {
            loginFragment.showLoginError();
            // the form's button gave the focus away when it sent the request
            loginFragment.submitButton.requestFocus();
        }
    }

    /** No session: the account page with the sign-in form. */
    public void showLogin() {
        selectTab(thirdPanelTab);
        secondaryContent.setVisibility(View.VISIBLE);
        primaryContent.setVisibility(View.GONE);
        // Jumping straight to the account page (index 3) skips any animation.
        viewPager.setCurrentItem(Constants.thirdPanelPage, false);
        thirdPanelTab.requestFocus();
    }

    /** With a session: the main menu and home. */
    public void showMainPage() {
        showMenu();
        // The channel list is loaded once per process, on the first main-page display after a
        // sign-in or start.
        if (!ChannelRegistry.loaded)
            ChannelRegistry.load();
        navigationTab.requestFocus();
        selectTab(navigationTab);
        primaryContent.setVisibility(View.VISIBLE);
        secondaryContent.setVisibility(View.GONE);
        loadPrimaryContent();
    }

    // ---- menu ----

    public void selectTab(View tab) {
        selectedTab = tab;
        // Checking a RadioButton in the group unchecks the others, so only the selected tab shows
        // as checked.
        if (tab instanceof RadioButton)
            ((RadioButton) tab).setChecked(true);
    }

    public void focusSelectedTab() {
        (selectedTab != null ? selectedTab : navigationTab).requestFocus();
        // Set directly because the focus listener would not fire when the tab already has focus.
        atRootLevel = true;
    }

    /** Home: the user, and the banners asked for once its view is there. */
    public void loadPrimaryContent() {
        if (homeFragment == null || homeFragment.rootView == null || !Session.isActive())
            return;
        homeFragment.refreshUserInfo();
        if (!bannersAsked) {
            // The flag is set before the request, so a failed banner load is not retried until the
            // activity is created again.
            bannersAsked = true;
            homeFragment.loadBanners();
        }
        homeFragment.hideLoading();
    }

    public void showMenu() {
        // The video's position is saved first, because the player stays loaded but gives way to
        // the menu. Playback itself is not paused here.
        keepVideoPosition();
        menuLayout.setVisibility(View.VISIBLE);
        menuShown = true;
        inMainPage = true;
        playerMenu.setVisibility(View.GONE);
        showControls(false);
    }

    /** The player alone on screen. */
    public void hideMenu() {
        menuLayout.setVisibility(View.GONE);
        playerMenu.setVisibility(View.GONE);
        menuShown = false;
        inMainPage = false;
        // With the player alone on screen, back and MENU no longer follow the tab rules.
        atRootLevel = false;
        if (player != null)
            player.requestPlaybackFocus();
    }

    /** Message 100: back one level; from the player alone back to the menu. */
    public void backToRoot() {
        if (!inMainPage)
            showMenu();
        focusSelectedTab();
    }

    public void exit(boolean finish) {
        // All pending messages and runnables go first, so no hide timer or progress update runs on
        // a finishing activity.
        handler.removeCallbacksAndMessages(null);
        ChannelManager.getInstance().saveSourceChoices();
        // A cancelled Timer cannot be reused, which is why startLoadingProgress always makes a new
        // one.
        if (progressTimer != null)
            progressTimer.cancel();
        if (finish)
            finish();
    }

    @Override
    public void onBackPressed() {
        AppUtils.handleBackPress(this);
    }

    // ---- toasts ----

    public static void showToast(int resId) {
        // Uses the application context so toasts can be shown from code that has no activity.
        // showToast and showMessage do the same thing.
        Toast.makeText(SpkApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(SpkApplication.getContext(), text, duration).show();
    }

    public static void showMessage(int resId) {
        Toast.makeText(SpkApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showText(String text, int duration) {
        Toast.makeText(SpkApplication.getContext(), text, duration).show();
    }

    // ---- player ----

    /**
     * Message 80. Its bundle keys are hidden strings that collide: ChannelManager leaves the channel and
     * source on its fields, ChildClickListener the guide item on EpgListAdapter.currentPlayId, an episode list its choice.
     */
    public void playFromMessage(Bundle data) {
        Object last = data.get("");
        if (AppConstants.FocusState.d.name().equals(last)) {
            // ChildClickListener (catch-up): the address went with a collided key; the item is EpgListAdapter.currentPlayId
            play(ChannelQuery.catchUpAddress(EpgListAdapter.currentPlayId));
            // and its channel, the one whose guide shows
            ChannelBean guided = ChannelRegistry.find(channelFragment.epgAdapter.channelId);
            if (guided != null)
                showItem(guided, 0);
            return;
        }
        if (EngineType.DEFAULT.name().equals(last) || EngineType.ALTERNATE.name().equals(last)) {
            // SourceClickListener (an episode): the address went with a collided key
            playEpisode();
            return;
        }
        ChannelManager manager = ChannelManager.getInstance();
        ChannelBean channel = manager.currentChannel;
        if (channel == null || channel.getSources() == null || channel.getSources().isEmpty())
            return;
        // An index past the end is clamped to the last source. For example, a sourceIndex of 5 on
        // 3 sources plays source 2.
        int index = Math.min(manager.sourceIndex, channel.getSources().size() - 1);
        ChannelBean.SourcesBean source = channel.getSources().get(index);
        // Compared by identity: only the exact video object playing takes this path, so its
        // history and resume are kept.
        if (channel == playingVideo) {
            // a source chosen in the player's menu during a video
            playVideo(channel, source);
            return;
        }
        showItem(channel, index);
        play(source.getAddress());
    }

    /** What plays is the player's item: its name shows, and the favourite button and the sources menu act on it. */
    public void showItem(ChannelBean item, int index) {
        // The manager's channel and index change together here. The favourite button and the
        // source menu read them from the manager.
        ChannelManager manager = ChannelManager.getInstance();
        manager.currentChannel = item;
        manager.sourceIndex = index;
        if (item.getName() != null)
            channelNameView.setText(item.getName().getInit());
        sourceAdapter = new SourceAdapter(item.getSources(), this);
        sourceAdapter.listener = new SparkCallbackHolder(this);
        sourceAdapter.selectedPosition = index;
        sourceList.setAdapter(sourceAdapter);
        // The source at index must exist. Its subtitles fill the track menu, and a null list gives
        // an empty menu.
        List<ChannelBean.SourcesBean.SubtitlesBean> subtitles = item.getSources().get(index).getSubtitles();
        subtitleAdapter = new SubtitleAdapter(subtitles != null ? subtitles : Collections.emptyList(), this);
        subtitleList.setAdapter(subtitleAdapter);
        selectedTrack = null;
    }

    /** Messages 80 and 85 from an episode list: the episode chosen in it (its selectedPosition) plays. */
    public void playEpisode() {
        EpisodeAdapter episodes = chosenEpisodes();
        // Only the upper bound is checked; the episode comes from the details dialog's channel.
        if (episodes != null && episodes.selectedPosition < episodes.sources.size())
            playVideo(ChannelAdapter2.sharedState.channel, episodes.sources.get(episodes.selectedPosition));
    }

    /** An episode of message 85's list has ended: the next one plays, if the list has one. */
    public boolean playNextInList() {
        // The list and the video are read into locals first, because playVideo goes through
        // play(), which sets both fields to null. They are then written back with the new
        // position. For example, with a list of 4 at position 3, next is 4 and false is returned.
        List<ChannelBean.SourcesBean> list = playlist;
        ChannelBean video = playingVideo;
        int next = playlistPosition + 1;
        if (list == null || video == null || next >= list.size())
            return false;
        playVideo(video, list.get(next));
        playlist = list;
        playlistPosition = next;
        return true;
    }

    /** The episode list of the details dialog: its one list, or the list of the season shown. */
    public EpisodeAdapter chosenEpisodes() {
        // Returns null when the details dialog is closed or has no view.
        ChannelDialog.Builder dialog = ChannelAdapter2.sharedState;
        if (dialog == null || dialog.contentView == null)
            return null;
        if (dialog.channel.getSeasons() <= 1)
            return (EpisodeAdapter) ((RecyclerView) dialog.contentView.findViewById(R.id.episode_view)).getAdapter();
        ViewPager2 seasons = dialog.contentView.findViewById(R.id.view_pager);
        // FragmentStateAdapter tags its pages "f" plus the item id, which by default is the
        // position, so this finds the season on screen. A page not yet created gives null.
        Fragment page = getSupportFragmentManager().findFragmentByTag("f" + seasons.getCurrentItem());
        return page instanceof EpisodeFragment ? ((EpisodeFragment) page).episodeAdapter : null;
    }

    /** Plays an episode of a video from where its history left it (from its start once played to its end), and records it there (with the video). */
    public void playVideo(ChannelBean video, ChannelBean.SourcesBean source) {
        // play() runs first: it saves the previous video's position and clears the video state,
        // which is set again just below.
        play(source.getAddress());   // keeps the position of the video before
        // A source that is not among the video's sources (indexOf returns -1) shows as source 0.
        showItem(video, Math.max(0, video.getSources().indexOf(source)));
        playingVideo = video;
        HistoryBean item = new HistoryBean();
        item.type = ContentType.VIDEO;
        item.chid = video.getChid();
        item.subId = source.getId();
        item.name = video.getName().getInit();
        item.subTitle = source.getSubTitle();
        // The cast applies before the multiplication: 95.7 seconds becomes 95 and then 95000 ms.
        item.duration = (int) source.getDuration() * 1000;
        // The last matching record wins. Stored video records must have a non-null subId for
        // equals to be called on it.
        for (HistoryBean h : HistoryManager.history)
            if (h.type == ContentType.VIDEO && h.chid == item.chid && h.subId.equals(item.subId)) {
                item.lastPosition = h.lastPosition;
                item.duration = h.duration;   // the length the player found, until it finds it again
            }
        // The record is saved at once, so the episode appears in history even before any position
        // is kept.
        historyStore.add(item, video);
        videoHistory = item;
        // Resumes only inside the episode. For example, 600000 of 2700000 ms seeks there, while 0
        // or a position at or past the end starts from the beginning.
        if (item.lastPosition > 0 && item.lastPosition < item.duration)
            player.seekTo(item.lastPosition);
    }

    /** The position the video has reached (and its length) goes to its history record, and the details dialog shows it. */
    public void keepVideoPosition() {
        if (videoHistory == null || player == null)
            return;
        videoHistory.lastPosition = player.getCurrentPosition();
        // A length of 0 or below (unknown, as with ExoPlayer's unset time) keeps the stored
        // length.
        if (player.getDuration() > 0)
            videoHistory.duration = (int) player.getDuration();
        // No video is passed on this update of the record.
        historyStore.add(videoHistory, null);
        EpisodeAdapter episodes = chosenEpisodes();
        // Refreshes the dialog's episode list so it shows the new position.
        if (episodes != null)
            episodes.notifyDataSetChanged();
    }

    public void play(String address) {
        // A null or empty address changes nothing, not even the saved position.
        if (address == null || address.isEmpty())
            return;
        keepVideoPosition();
        // Every play clears the video, its record and its playlist. Callers that play a video set
        // them again after this call.
        videoHistory = null;
        playingVideo = null;
        playlist = null;
        Log.i(TAG, "play " + address);
        currentSource = address;
        loading = true;
        playWhenReady = true;
        errorTime = 0;
        if (playerType == 1) {
            // ExoPlayer needs a source and prepare() before start; the platform player only takes
            // the path.
            player.setMediaItem(mediaSource(mediaItem(address, null)));
            player.prepare();
        } else {
            player.setVideoPath(address);
        }
        // In all cases playback starts, the menu gives way to the player, and the controls show
        // with their hide timer.
        player.start();
        player.show();
        startLoadingProgress();
        hideMenu();
        showControls(true);
    }

    public MediaItem mediaItem(String address, ChannelBean.SourcesBean.SubtitlesBean subtitle) {
        MediaItem.Builder builder = new MediaItem.Builder().setUri(address);
        // A subtitle is side-loaded only when it has a non-empty URL. It is always declared as
        // WebVTT, tagged with its code as the language and selected by default.
        if (subtitle != null && subtitle.getUrl() != null && !subtitle.getUrl().isEmpty()) {
            builder.setSubtitles(Collections.singletonList(new MediaItem.Subtitle(
                    Uri.parse(subtitle.getUrl()), MimeTypes.TEXT_VTT, subtitle.getCode(), C.SELECTION_FLAG_DEFAULT)));
        }
        return builder.build();
    }

    /** ExoPlayer's source for the item; HLS/DASH need modules not on the class path, so those go as progressive. */
    public MediaSource mediaSource(MediaItem item) {
        try {
            // The default factory may throw for an item type it cannot build; then the progressive
            // factory is used for the same item.
            return new DefaultMediaSourceFactory(this).createMediaSource(item);
        } catch (RuntimeException e) {
            Log.i(TAG, "no factory for " + item.playbackProperties.uri + ": " + e);
            return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this)).createMediaSource(item);
        }
    }

    public void startLoadingProgress() {
        if (progressTimer != null)
            progressTimer.cancel();
        // A 0–10000 scale gives ProgressTimerTask fine steps. The task runs every 200 ms from the
        // time the load started.
        loadingProgress.setMax(10000);
        loadingProgress.setProgress(0);
        loadingProgress.setVisibility(View.VISIBLE);
        progressTimer = new Timer();
        progressTimer.schedule(new ProgressTimerTask(this, System.currentTimeMillis()), 0, 200);
    }

    /** The loading bar fills (ProgressTimerTask) and goes. */
    public void loadingDone() {
        loading = false;
        if (progressTimer != null)
            progressTimer.cancel();
        // The bar is shown full for 500 ms before it is hidden. Each call posts its own hide.
        loadingProgress.setProgress(loadingProgress.getMax());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingProgress.setVisibility(View.GONE);
            }
        }, 500);
    }

    /** Message 270: the track at index of the subtitle menu goes to the player. */
    public void selectTrack(int index) {
        // An index outside the current subtitle menu, or no menu at all, does nothing.
        if (subtitleAdapter == null || index < 0 || index >= subtitleAdapter.subtitles.size())
            return;
        selectedTrack = subtitleAdapter.subtitles.get(index);
        // Picking a track restarts the menu's 5 s hide timer.
        handler.removeMessages(MSG_HIDE_TRACKS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TRACKS, HIDE_DELAY_MS);
        // With the platform player, only the choice is recorded.
        if (playerType != 1 || exoPlayer == null)
            return;
        String code = selectedTrack.getCode();
        if (selectedTrack.getUrl() != null && !selectedTrack.getUrl().isEmpty()) {
            // a side-loaded subtitle: play the same source with it from the same position
            long position = player.getCurrentPosition();
            player.setMediaItemWithFlags(mediaSource(mediaItem(currentSource, selectedTrack)), false, false);
            player.prepare();
            player.seekTo(position);
            trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredTextLanguage(code));
        } else {
            // A track without its own file is chosen by its code as the preferred audio language.
            trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredAudioLanguage(code));
        }
    }

    /** Message 105: playback stopped; the connecting popup counts down and replays. */
    public void showReconnect() {
        // Only one connecting popup at a time.
        if (messagePopup != null && messagePopup.isShowing())
            return;
        messagePopup = new MessagePopup(this, "", "", true);
        // Showing the popup can throw when the window is not ready; it is then logged and not
        // shown.
        try {
            messagePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        } catch (RuntimeException e) {
            Log.i(TAG, "popup " + e);
        }
    }

    public void showControls(boolean show) {
        if (controlsLayout == null)
            return;
        controlsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // Any pending hide is cleared whether the controls show or hide. When shown, updates start
        // at once and the 5 s timer restarts.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        if (show) {
            updateProgress.run();
            resetHideTimer();
        }
    }

    /** The controls hide 5 s after the last use (message 96). */
    public void resetHideTimer() {
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
    }

    /** While the controls show: position, time and buffered share, every second. */
    public final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            // Removing itself first keeps a single chain running, even when showControls calls it
            // while a post is pending. The chain stops as soon as the controls are hidden.
            handler.removeCallbacks(this);
            if (player == null || controlsLayout.getVisibility() != View.VISIBLE)
                return;
            // Dragging or hold-scanning sets the position, so the player's position must not
            // overwrite it.
            if (!seeking && !progressHandler.isScanning())
                progressHandler.updateProgress(player.getCurrentPosition());
            progressBar.setSecondaryProgress(player.getBufferedPercentage());
            handler.postDelayed(this, 1000);
        }
    };

    public void togglePause() {
        // It pauses only if it is playing and was meant to play. In any other case, including
        // buffering, it resumes.
        if (player.isPlaying() && playWhenReady) {
            playWhenReady = false;
            player.pause();
        } else {
            playWhenReady = true;
            player.resume();
        }
        showControls(true);
    }

    /** Holding right (forward) or left (rewind) scans with SeekHoldController's runnables; release seeks. */
    public boolean onHoldSeekKey(KeyEvent event, boolean forward) {
        // With no known length, as on live streams, false lets the key through to normal dispatch.
        if (player.getDuration() <= 0)
            return false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Repeated ACTION_DOWN events from holding the key are ignored while a scan runs. A
            // new scan starts at the current position with a step of 5 and no acceleration.
            if (!progressHandler.isScanning()) {
                progressHandler.position = player.getCurrentPosition();
                progressHandler.duration = player.getDuration();
                progressHandler.seekStep = 5;
                progressHandler.accelerationCount = 0;
                progressHandler.fastForwarding = forward;
                progressHandler.rewinding = !forward;
                controlsLayout.setVisibility(View.VISIBLE);
                // The controls stay up for the whole scan; stopHoldSeek restarts their timer.
                handler.removeMessages(MSG_HIDE_CONTROLS);
                handler.post(forward ? progressHandler.fastForwardRunnable : progressHandler.rewindRunnable);
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP && progressHandler.isScanning()) {
            stopHoldSeek();
        }
        // Both press and release are consumed, even a release that comes with no scan running.
        return true;
    }

    public void stopHoldSeek() {
        // The flags are cleared before the runnables are removed, so a run already queued stops,
        // and the player then seeks once to where the scan ended.
        progressHandler.fastForwarding = false;
        progressHandler.rewinding = false;
        handler.removeCallbacks(progressHandler.fastForwardRunnable);
        handler.removeCallbacks(progressHandler.rewindRunnable);
        player.seekTo(progressHandler.position);
        showControls(true);
    }

    public void showPlayerMenu() {
        playerMenu.setVisibility(View.VISIBLE);
        // Focus moves to the sources list, and the whole menu hides after 5 s unless picking a
        // track restarts the timer.
        sourcePending = true;
        sourceList.requestFocus();
        handler.removeMessages(MSG_HIDE_TRACKS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TRACKS, HIDE_DELAY_MS);
    }

    /** Keys of the player alone on screen (the menu hidden). */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key pressed while focus is on the control buttons counts as use and keeps them on
        // screen.
        if (!inMainPage && controlsLayout.getVisibility() == View.VISIBLE && !playerHasFocus())
            resetHideTimer();   // a key on the controls is a use
        // Normal dispatch handles everything while the menu is shown, there is no player, the
        // player menu is open or focus is on the visible controls.
        if (inMainPage || player == null || playerMenu.getVisibility() == View.VISIBLE
                || controlsLayout.getVisibility() == View.VISIBLE && !playerHasFocus())
            return super.dispatchKeyEvent(event);
        int code = event.getKeyCode();
        switch (code) {
            // The seek keys are checked before the first-press filter below, because a hold relies
            // on repeated presses and on the release.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return onHoldSeekKey(event, true) || super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                return onHoldSeekKey(event, false) || super.dispatchKeyEvent(event);
            default:
                break;
        }
        // Other keys act once, on the first ACTION_DOWN only.
        if (event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0)
            return super.dispatchKeyEvent(event);
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                togglePause();
                return true;
            case KeyEvent.KEYCODE_MENU:
                showPlayerMenu();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // the controls show, with the focus on their buttons (favourite, then fullscreen on the right)
                showControls(true);
                favoriteButton.requestFocus();
                return true;
            case KeyEvent.KEYCODE_BACK:
                // State 1 lets PlaybackStateListener decide what back does from the player.
                postPlaybackState(1);
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /** MENU on the menu's tabs, signed in: change the parental password. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only with the menu shown, focus on the tabs and a session active; anywhere else MENU
        // goes on as usual.
        if (keyCode == KeyEvent.KEYCODE_MENU && inMainPage && atRootLevel && Session.isActive()) {
            new PasswordDialog.Builder(this).create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean playerHasFocus() {
        View focused = getWindow().getDecorView().findFocus();
        // No focus, or focus on a hidden view, counts as the player having it.
        return focused == null || !focused.isShown() || focused == playerView || focused == videoView;
    }

    /** Started with a session, home gets its view only now. */
    @Override
    protected void onStart() {
        super.onStart();
        loadPrimaryContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the app saves the video's position and the chosen sources per channel.
        keepVideoPosition();
        ChannelManager.getInstance().saveSourceChoices();
    }

    @Override
    protected void onDestroy() {
        if (progressTimer != null)
            progressTimer.cancel();
        // ExoPlayer is released here; the platform player needs no release.
        if (exoPlayer != null)
            exoPlayer.release();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (instance == this)
            instance = null;
        super.onDestroy();
    }
}
