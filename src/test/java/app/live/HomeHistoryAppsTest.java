package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.p1s.abdeb6e03.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bitspark.android.AppConstants;
import org.bitspark.android.Spark;
import org.bitspark.android.StandInTest;
import org.bitspark.android.beans.HistoryBean;
import org.bitspark.android.types.ContentType;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import app.apps.AppEntry;
import app.channel.ChannelManager;
import app.data.ChannelLevels;
import app.data.ChannelRegistry;
import app.episode.HistoryAdapter;
import store.HistoryManager;

/** Jobs 7 (home), 21 (history) and 22 (apps), signed in to the service stand-in. */
public class HomeHistoryAppsTest extends StandInTest {

    @Before
    public void reset() {
        HistoryManager.history.clear();
        Spark.adultMode = false;
        ChannelManager.getInstance().currentChannel = null;
    }

    static void key(Spark spark, int code) {
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        waitIdle();
    }

    static void waitIdle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    static Spark signInLoaded(String name, String password) throws InterruptedException {
        Spark spark = signIn(name, password);
        waitFor(() -> ChannelLevels.levelMap.containsKey(203) && ChannelRegistry.channelMap.containsKey(104)
                && ChannelRegistry.groups.containsKey(11));
        return spark;
    }

    static List<String> names(HistoryAdapter adapter) {
        List<String> list = new ArrayList<>();
        for (HistoryBean h : adapter.items) list.add(h.name);
        return list;
    }

    @Test
    public void homeShowsUserAndBannersAndOkOpensTagAndGroup() throws Exception {
        Spark spark = signInLoaded("unlimited", "unlimited123");
        HomeFragment home = spark.homeFragment;
        waitFor(() -> home.currentEvent != null && home.banner.getRealCount() == 2);
        assertEquals("unlimited", ((TextView) home.rootView.findViewById(R.id.home_username)).getText().toString());
        assertEquals(spark.getString(R.string.nolimit), ((TextView) home.rootView.findViewById(R.id.home_expire)).getText().toString());
        assertEquals("Action movies", home.currentEvent.title);

        assertTrue(home.banner.requestFocus());
        key(spark, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("News", home.currentEvent.title);
        key(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> spark.showFragment.channelAdapter != null);
        assertEquals(7, spark.showFragment.channelAdapter.categoryId);

        home.banner.requestFocus();
        key(spark, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Action movies", home.currentEvent.title);
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(Spark.handler.hasMessages(130)); // 11 is a group: 130 (the video page shows 11 first anyway)
        assertFalse(Spark.handler.hasMessages(131));
        waitIdle();
        assertEquals(11, spark.programFragment.currentCategory);
    }

    static List<Integer> chids(List<org.bitspark.android.beans.ChannelBean> list) {
        List<Integer> ids = new ArrayList<>();
        for (org.bitspark.android.beans.ChannelBean c : list) ids.add(c.getChid());
        return ids;
    }

    @Test
    public void bannerTagLooksUpGroupsFirstThenTags() throws Exception {
        Spark spark = signInLoaded("demo", "demo123");
        HomeFragment home = spark.homeFragment;
        assertEquals("Action", home.getChannelName(11, AppConstants.LookupType.GROUP));
        assertNull(home.getChannelName(7, AppConstants.LookupType.GROUP));
        assertEquals("News", home.getChannelName(7, AppConstants.LookupType.TAG));
        assertNull(home.getChannelName(99, AppConstants.LookupType.GROUP));
        assertNull(home.getChannelName(99, AppConstants.LookupType.TAG));
        assertNull(home.getChannelName(0, AppConstants.LookupType.GROUP));
    }

    @Test
    public void historyListsPlayedItemsHidesAdultAndOkPlays() throws Exception {
        Spark spark = signInLoaded("demo", "demo123");
        // empty history: both placeholders
        spark.fourthPanelTab.requestFocus();
        waitFor(() -> spark.historyFragment.livePlaceholder != null);
        HistoryFragment history = spark.historyFragment;
        history.refreshData();
        assertEquals(View.VISIBLE, history.livePlaceholder.getVisibility());
        assertEquals(View.VISIBLE, history.vodPlaceholder.getVisibility());
        assertEquals(View.GONE, history.liveRecycler.getVisibility());

        // play two channels and the adult one from the live list
        spark.channelTab.requestFocus();
        waitFor(() -> spark.channelFragment.adapter != null && spark.channelFragment.adapter.channels.size() == 4);
        LiveFragment live = spark.channelFragment;
        for (int chid : new int[]{101, 104, 102}) {
            int pos = chids(live.adapter.channels).indexOf(chid);
            live.channelListView.performItemClick(null, pos, pos);
        }
        waitIdle();
        assertEquals(View.GONE, spark.menuLayout.getVisibility());
        key(spark, KeyEvent.KEYCODE_BACK); // from the player back to the menu
        assertEquals(View.VISIBLE, spark.menuLayout.getVisibility());
        // a film (video history is not recorded by any player path: see the report)
        HistoryBean film = new HistoryBean();
        film.type = ContentType.VIDEO;
        film.chid = 201;
        film.name = "Ocean Run";
        Spark.historyStore.add(film, ChannelLevels.levelMap.get(201));

        spark.fourthPanelTab.requestFocus();
        history.refreshData();
        waitFor(() -> history.liveAdapter != null && history.liveAdapter.items.size() == 2 && history.vodAdapter != null);
        assertEquals(Arrays.asList("Sport One", "News 24"), names(history.liveAdapter));
        assertEquals(Arrays.asList("Ocean Run"), names(history.vodAdapter));
        assertEquals(View.VISIBLE, history.liveRecycler.getVisibility());
        assertEquals(View.GONE, history.livePlaceholder.getVisibility());

        // OK on the second live item plays News 24
        RecyclerView list = history.liveRecycler;
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 200);
        ChannelManager.getInstance().currentChannel = null;
        assertTrue(list.requestFocus());
        key(spark, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(101, ChannelManager.getInstance().currentChannel.getChid());

        // OK on the film plays its source
        waitIdle();
        key(spark, KeyEvent.KEYCODE_BACK);
        RecyclerView films = history.vodRecycler;
        films.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        films.layout(0, 0, 900, 300);
        assertTrue(films.requestFocus());
        key(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ChannelLevels.levelMap.get(201).getSources().get(0).getAddress(), spark.currentSource);
    }

    @Test
    public void historyFilterDropsAdultAndVanishedItems() throws Exception {
        Spark spark = signInLoaded("demo", "demo123");
        List<HistoryBean> items = new ArrayList<>();
        items.add(bean(ContentType.CHANNEL, 101, "", "live"));
        items.add(bean(ContentType.CHANNEL, 104, "", "adult live"));
        items.add(bean(ContentType.CHANNEL, 999, "", "gone live"));
        items.add(bean(ContentType.CHANNEL_SOURCE, 101,
                String.valueOf(ChannelRegistry.channelMap.get(101).getSources().get(1).getId()), "source"));
        items.add(bean(ContentType.CHANNEL_SOURCE, 101, "no-such-source", "gone source"));
        items.add(bean(ContentType.VIDEO, 203, "", "adult film"));
        items.add(bean(ContentType.VIDEO, 201, "", "film"));
        HistoryAdapter adapter = new HistoryAdapter(new ArrayList<>(items), ContentType.CHANNEL, spark);
        waitFor(() -> adapter.items.size() != items.size());
        assertEquals(Arrays.asList("live", "source", "film"), names(adapter));

        Spark.adultMode = true;
        HistoryAdapter adult = new HistoryAdapter(new ArrayList<>(items), ContentType.CHANNEL, spark);
        waitFor(() -> adult.items.size() != items.size());
        assertEquals(Arrays.asList("live", "adult live", "source", "adult film", "film"), names(adult));
    }

    static HistoryBean bean(ContentType type, int chid, String subId, String name) {
        HistoryBean h = new HistoryBean();
        h.type = type;
        h.chid = chid;
        h.subId = subId;
        h.name = name;
        return h;
    }

    @Test
    public void appsListsLaunchableAppsAndOkStartsAnotherOneOnly() throws Exception {
        ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.player";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = "/nonexistent/player.apk";
        pm.installPackage(info);
        ComponentName main = new ComponentName(info.packageName, "org.example.player.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        Spark spark = signIn("demo", "demo123");
        spark.fifthPanelTab.requestFocus();
        waitFor(() -> spark.appsFragment.adapter != null && spark.appsFragment.adapter.apps != null);
        AppsFragment apps = spark.appsFragment;
        List<String> packages = new ArrayList<>();
        for (AppEntry e : apps.adapter.apps) packages.add(e.info.packageName);
        assertTrue(packages.toString(), packages.contains("org.example.player"));
        assertTrue(packages.toString(), packages.contains(spark.getPackageName()));

        RecyclerView grid = apps.appsRecycler;
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 500);
        int other = packages.indexOf("org.example.player");
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(other);
        assertNotNull(((ImageView) holder.itemView.findViewById(R.id.app_icon)).getDrawable());
        holder.itemView.performClick();
        Intent started = shadowOf(spark).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("org.example.player", started.getComponent().getPackageName());

        int self = packages.indexOf(spark.getPackageName());
        grid.findViewHolderForAdapterPosition(self).itemView.performClick();
        assertNull(shadowOf(spark).getNextStartedActivity());
    }
}
