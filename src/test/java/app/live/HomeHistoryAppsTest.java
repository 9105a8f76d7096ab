/*
 * Drives the signed-in app through the home banner, the history panel and the apps panel, using
 * key events and Robolectric's main looper. reset clears static state that outlives each test:
 * history, the restricted unlock and the current channel. key sends a full press and then lets
 * delayed work run. signInLoaded waits until the registries hold the entries the tests look up
 * later. Each test checks views, adapter state, and what OK plays or starts.
 */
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

import org.bitspark.android.SignInTest;
import org.bitspark.android.Spark;
import org.bitspark.android.StandInTest;
import org.bitspark.android.beans.HistoryBean;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import app.apps.AppEntry;
import app.channel.ChannelManager;
import app.data.ChannelLevels;
import app.data.ChannelRegistry;
import app.episode.HistoryAdapter;
import store.HistoryManager;

/** Home, history and apps, signed in to the service stand-in. */
public class HomeHistoryAppsTest extends StandInTest {

    @Before
    public void reset() {
        // The static history survives from earlier tests in the same JVM, and the history test
        // expects it to start empty.
        HistoryManager.history.clear();
        Spark.restrictedUnlocked = false;
        ChannelManager.getInstance().currentChannel = null;
    }

    static void key(Spark spark, int code) {
        // Both the down and up events are sent, so listeners for either see the press.
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        waitIdle();
    }

    static void waitIdle() {
        // idleFor moves the looper clock forward 300 ms. It runs tasks posted with delays up to
        // that point, not only those already queued.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    static Spark signInLoaded(String name, String password) throws InterruptedException {
        Spark spark = signIn(name, password);
        // These are the level, the channel 104 and the group 11 that the tests rely on later, so
        // the tests don't race the loading.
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
        // A current event together with two real banner items means the banner data has arrived.
        waitFor(() -> home.currentEvent != null && home.banner.getRealCount() == 2);
        assertEquals("unlimited", ((TextView) home.rootView.findViewById(R.id.home_username)).getText().toString());
        assertEquals(spark.getString(R.string.nolimit), ((TextView) home.rootView.findViewById(R.id.home_expire)).getText().toString());
        assertEquals("Action movies", home.currentEvent.title);

        assertTrue(home.banner.requestFocus());
        // Right moves from the first banner event, Action movies, to the second, News. Center then
        // opens its target, and the show fragment's adapter carries category 7.
        key(spark, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("News", home.currentEvent.title);
        key(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> spark.showFragment.channelAdapter != null);
        assertEquals(7, spark.showFragment.channelAdapter.categoryId);

        home.banner.requestFocus();
        key(spark, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Action movies", home.currentEvent.title);
        // Only ACTION_DOWN is sent and the looper is not idled, so the message is still pending
        // when hasMessages runs. waitIdle delivers it afterwards.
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
    public void historyListsPlayedChannelsHidesAdultAndOkPlaysTheHighlightedOne() throws Exception {
        Spark spark = signInLoaded("demo", "demo123");
        // empty history: both placeholders
        spark.fourthPanelTab.requestFocus();
        waitFor(() -> spark.historyFragment.livePlaceholder != null);
        HistoryFragment history = spark.historyFragment;
        // Called directly so the placeholders reflect the empty history without waiting for the
        // panel.
        history.refreshData();
        assertEquals(View.VISIBLE, history.livePlaceholder.getVisibility());
        assertEquals(View.VISIBLE, history.vodPlaceholder.getVisibility());
        assertEquals(View.GONE, history.liveRecycler.getVisibility());

        // play two channels and the adult one from the live list
        spark.channelTab.requestFocus();
        waitFor(() -> spark.channelFragment.adapter != null && spark.channelFragment.adapter.channels.size() == 4);
        LiveFragment live = spark.channelFragment;
        // Rows are clicked by the position of each chid, so the order of the adapter's channels
        // does not matter.
        for (int chid : new int[]{101, 104, 102}) {
            int pos = chids(live.adapter.channels).indexOf(chid);
            live.channelListView.performItemClick(null, pos, pos);
        }
        waitIdle();
        assertEquals(View.GONE, spark.menuLayout.getVisibility());
        // Playing hid the menu, and back brings it up again before the history tab is opened.
        key(spark, KeyEvent.KEYCODE_BACK); // from the player back to the menu
        assertEquals(View.VISIBLE, spark.menuLayout.getVisibility());

        spark.fourthPanelTab.requestFocus();
        waitFor(() -> history.liveAdapter != null && history.liveAdapter.items.size() == 2);
        // Three channels were played, but 104 is left out. The remaining two are listed
        // last-played first: 102 before 101.
        assertEquals(Arrays.asList("Sport One", "News 24"), names(history.liveAdapter));
        assertEquals(View.VISIBLE, history.liveRecycler.getVisibility());
        assertEquals(View.GONE, history.livePlaceholder.getVisibility());

        // the D-pad enters the list and moves its highlight; OK plays the highlighted News 24
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(history.liveRecycler.hasFocus());
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_RIGHT);
        // One press right moves the highlight from position 0 to 1, which is News 24, chid 101.
        assertEquals(1, history.liveAdapter.selectedPosition);
        // Cleared so the next assertion can pass only if this OK set the channel.
        ChannelManager.getInstance().currentChannel = null;
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(101, ChannelManager.getInstance().currentChannel.getChid());
    }

    @Test
    public void appsListsLaunchableAppsAndOkStartsAnotherOneOnly() throws Exception {
        // Registers an extra package with a MAIN/LAUNCHER activity in Robolectric's package
        // manager, so the app's launcher query finds it. Its sourceDir names a path that does not
        // exist, yet the icon check at 253 still expects a drawable.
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
        // The app's own package is listed as well, which the last part of the test uses.
        assertTrue(packages.toString(), packages.contains(spark.getPackageName()));

        // the D-pad enters the list and moves its highlight; OK starts the highlighted app, never this one
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(apps.appsRecycler.hasFocus());
        int other = packages.indexOf("org.example.player");
        // The highlight is assumed to start at index 0, so `other` presses right land on the
        // player entry.
        for (int i = 0; i < other; i++) SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(other, apps.adapter.selectedIndex);
        RecyclerView.ViewHolder holder = apps.appsRecycler.findViewHolderForAdapterPosition(other);
        assertNotNull(((ImageView) holder.itemView.findViewById(R.id.app_icon)).getDrawable());
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        // getNextStartedActivity takes the recorded intent off the queue, so the check at 263 sees
        // only later starts.
        Intent started = shadowOf(spark).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("org.example.player", started.getComponent().getPackageName());

        int self = packages.indexOf(spark.getPackageName());
        // Steps the highlight one entry at a time from the player entry to the app's own entry.
        // For example, with other 3 and self 1 that is two presses left.
        for (int i = other; i != self; i += self > other ? 1 : -1)
            SignInTest.press(spark, self > other ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        // OK on the app's own entry starts nothing.
        assertNull(shadowOf(spark).getNextStartedActivity());
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);               // BackKeyListener: back to the page's tab
        // Back leaves the list and returns focus to the apps tab.
        assertTrue(spark.fifthPanelTab.isFocused());
    }
}
