/*
 * Exercises the live channel list, the guide, playback and source choice, favourites and search,
 * all against a clock fixed at 10:30 today. reset makes static state look as it would in a new
 * process and shifts the app's clock. start builds the launcher activity through an
 * ActivityController. restart destroys that activity and starts again after newProcess, so only
 * what was persisted carries over. openLive waits for the registry, then opens the list. playRow
 * returns to the menu if needed, selects a row, presses OK and waits until a source is set.
 */
package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.p1s.abdeb6e03.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.AppConfig;
import org.bitspark.android.PlayerSettings;
import org.bitspark.android.SignInTest;
import org.bitspark.android.Spark;
import org.bitspark.android.StandInTest;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.utils.LimitQueue;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.channel.ChannelManager;
import app.data.ChannelRegistry;
import app.data.FavoriteStore;
import app.episode.ChannelAdapter;
import app.episode.EpgListAdapter;
import app.util.AppUtils;

/** Live list, guide, playing a channel, favourites from the player, search. */
public class LiveTvTest extends StandInTest {
    /**
     * Milliseconds in an hour.
     */
    static final long HOUR = 3600_000L;
    /**
     * Kept so restart can take the same activity through pause, stop and destroy.
     */
    ActivityController<Spark> controller;

    @Before
    public void reset() {
        // Static fields outlive the activity between tests, so each test starts from a new
        // process's state.
        newProcess();
        EpgListAdapter.currentPlayId = "";
        PlayerSettings.preferredSource = null;
        // the clock the guide and the list read: today 10:30 (items run 0-3, 3-6, ... so three of today's have ended)
        long now = System.currentTimeMillis();
        // Sets the offset so that now plus timestamp equals start of day plus 10.5 hours. For
        // example, at 14:00 the offset is −3.5 h. Guide items 0–3, 3–6 and 6–9 have then ended,
        // and 9–12 is running.
        AppUtils.timestamp = AppUtils.startOfDay(now) + 10 * HOUR + HOUR / 2 - now;
    }

    /** The app's static state as a new process has it (the registry's loaded data stays). */
    static void newProcess() {
        // With the instance cleared, the next getInstance() builds a new manager instead of
        // keeping this one's in-memory source choices.
        ChannelManager.instance = null;
        // Favourites start empty with a capacity of 200.
        FavoriteStore.favorites = new LimitQueue<>(200);
        ChannelRegistry.favoriteIds.clear();
        ChannelAdapter.playingChid = 0;
    }

    Spark start() {
        controller = Robolectric.buildActivity(Spark.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // setup() runs create, start and resume, and idling then runs the work they posted.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The app is left (onPause, onStop, onDestroy) and started again in a new process. */
    Spark restart() {
        controller.pause().stop().destroy();
        newProcess();
        return start();
    }

    static LiveFragment openLive(Spark spark) throws Exception {
        // Four channels and three guides are the data loaded by the tests' sign-in.
        waitFor(() -> ChannelRegistry.channels.size() == 4 && ChannelRegistry.epgs.size() == 3);
        spark.channelTab.requestFocus();
        // Waiting for four child rows means row(i) finds a view for every index.
        waitFor(() -> spark.channelFragment.adapter != null && spark.channelFragment.channelListView.getChildCount() == 4);
        return spark.channelFragment;
    }

    static void key(Spark spark, int code) {
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Back to the menu if the player is alone, then OK on the list's row i. */
    static void playRow(Spark spark, LiveFragment live, int i) throws Exception {
        // When the player is on its own, message 100 is sent and the wait lasts until inMainPage
        // is true again.
        if (!Spark.inMainPage) {
            Spark.handler.sendEmptyMessage(100);
            waitFor(() -> Spark.inMainPage);
        }
        // Touch-mode focus keeps the selection set on the next line, so OK acts on row i.
        live.channelListView.requestFocusFromTouch();
        live.channelListView.setSelection(i);
        waitFor(() -> live.channelListView.getSelectedItemPosition() == i);
        // Cleared so the wait below notices this play, even when the same address plays again.
        spark.currentSource = null;
        key(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> spark.currentSource != null);
    }

    static View row(LiveFragment live, int i) {
        // A child index matches the adapter position only while the first visible row is 0; all
        // four rows fit, so it holds here.
        return live.channelListView.getChildAt(i);
    }

    static int logoOf(View row) {
        ImageView logo = row.findViewById(R.id.channel_logo);
        // Returns 0 when there is no drawable, otherwise the resource id Robolectric records. A
        // drawable not created from a resource, such as a loaded logo, gives −1.
        return logo.getDrawable() == null ? 0 : shadowOf(logo.getDrawable()).getCreatedFromResId();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void channelListShowsNumberNameLogoProgrammeAndPlayingIcon() throws Exception {
        signIn("demo", "demo123");
        Spark spark = Spark.instance;
        LiveFragment live = openLive(spark);
        String[] names = {"News 24", "Sport One", "Sport One Plus", "Night Club"};
        for (int i = 0; i < 4; i++) {
            View row = row(live, i);
            // number, then a hidden separator (empty), then the name
            assertEquals((i + 1) + names[i], text(row, R.id.channel_name));
            // Every row shows the item running at 10:30, the 9–12 slot.
            assertEquals("Midday Report", text(row, R.id.program_item));
            assertEquals(View.VISIBLE, row.findViewById(R.id.channel_logo).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.channel_started).getVisibility());
        }
        // a row bound again to a channel without a logo shows the holder, not the logo it had
        waitFor(() -> logoOf(row(live, 1)) == -1);   // Sport One's own logo has come
        ChannelBean.LogoBean.ImageBean image = live.adapter.channels.get(1).getLogo().getImage();
        String had = image.big;
        // Both URLs are blanked so that no logo can load. The finally block restores them because
        // the bean is shared registry data that later steps and tests use.
        image.big = image.small = "";
        try {
            live.adapter.notifyDataSetChanged();
            waitFor(() -> logoOf(row(live, 1)) == R.mipmap.channel_logo_holder);
            assertEquals(R.mipmap.channel_logo_holder, logoOf(row(live, 1)));
        } finally {
            image.big = image.small = had;
        }
        live.channelListView.requestFocus();
        live.channelListView.setSelection(3);
        waitFor(() -> live.channelListView.getSelectedItemPosition() == 3);
        // Down on the last row neither moves the selection nor lets focus leave the list.
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_DOWN);   // the last channel keeps the focus
        assertTrue(live.channelListView.hasFocus());
        assertEquals(3, live.channelListView.getSelectedItemPosition());
        playRow(spark, live, 1);
        Spark.handler.sendEmptyMessage(100);   // back to the menu
        waitFor(() -> Spark.inMainPage);
        // After returning to the menu, only the played row, Sport One, shows the playing icon.
        waitFor(() -> row(live, 1).findViewById(R.id.channel_started).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(live, 1).findViewById(R.id.channel_started).getVisibility());
        assertEquals(View.GONE, row(live, 0).findViewById(R.id.channel_started).getVisibility());

        // mode -3 (no first-commit caller picks it: LiveFragment.listMode): by name, without numbers
        live.listMode = -3;
        live.reload();
        waitFor(() -> live.channelListView.getChildCount() == 4 && text(row(live, 1), R.id.channel_name).equals("Night Club"));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) shown.add(text(row(live, i), R.id.channel_name));
        assertEquals(List.of("News 24", "Night Club", "Sport One", "Sport One Plus"), shown);
    }

    @Test
    public void guideShowsDaysHidesEndedItemsWithoutCatchUpAndPlaysCatchUp() throws Exception {
        signIn("demo", "demo123");
        Spark spark = Spark.instance;
        LiveFragment live = openLive(spark);
        live.channelListView.requestFocusFromTouch();
        // Down from the first row selects Sport One, chid 102, and its guide replaces the list's
        // guide.
        key(spark, KeyEvent.KEYCODE_DPAD_DOWN);   // Sport One: no catch-up
        waitFor(() -> live.epgAdapter != null && live.epgAdapter.channelId == 102);
        assertEquals(1, live.epgAdapter.getGroupCount());   // yesterday dropped
        // Today has eight three-hour items, 0–3 through 21–24. The three that ended before 10:30
        // are hidden, leaving five.
        assertEquals(5, live.epgAdapter.getChildrenCount(0));   // 3 of today's 8 have ended
        // Six children: the day header plus five items. Child 1 is the 9–12 item and child 5 is
        // the last, 21–24.
        waitFor(() -> live.epgListView.getChildCount() == 6);
        assertTrue(text(live.epgListView.getChildAt(1), R.id.epg_item_name).endsWith("Midday Report"));
        assertTrue(text(live.epgListView.getChildAt(5), R.id.epg_item_name).endsWith("Late Review"));

        key(spark, KeyEvent.KEYCODE_DPAD_UP);   // News 24: catch-up, yesterday and today whole, today open
        // Ten children: two day headers plus today's eight items, since yesterday is still
        // collapsed.
        waitFor(() -> live.epgAdapter.channelId == 101 && live.epgListView.getChildCount() == 10);
        assertEquals(2, live.epgAdapter.getGroupCount());
        assertEquals(8, live.epgAdapter.getChildrenCount(0));
        assertEquals(8, live.epgAdapter.getChildrenCount(1));
        assertFalse(live.epgListView.isGroupExpanded(0));
        assertTrue(live.epgListView.isGroupExpanded(1));
        live.epgListView.performItemClick(live.epgListView.getChildAt(0), 0, 0);   // GroupClickListener opens yesterday
        waitFor(() -> live.epgListView.isGroupExpanded(0));
        assertTrue(live.epgListView.isGroupExpanded(0));

        // Child 6 of group 0 is yesterday's seventh item, 18–21. With group 0 open, its flat
        // position is 1 + 6 = 7.
        int flat = live.epgListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 6));
        live.epgListView.setSelection(flat);   // ChannelSelectListener keeps the selected item
        waitFor(() -> live.selectedEpgView != null);
        // Subtracting the first visible position turns the flat position into a child index.
        View item = live.epgListView.getChildAt(flat - live.epgListView.getFirstVisiblePosition());
        assertEquals(item, live.selectedEpgView);
        assertEquals("Prime Time", text(item, R.id.epg_item_name));
        live.epgListView.performItemClick(item, flat, 0);   // ChildClickListener: catch-up of yesterday's Prime Time
        waitFor(() -> spark.currentSource != null);
        // The catch-up address contains the chid, the day and the start hour, 18, of the chosen
        // item.
        assertEquals(AppConfig.SERVER + "/streams/catchup/101/yesterday-18.ts", spark.currentSource);
        assertEquals(spark.currentSource, readyOn(spark));
        assertEquals("1-yesterday-18", EpgListAdapter.currentPlayId);
        assertEquals("News 24", spark.channelNameView.getText().toString());   // its channel is the player's item
        // Down from the player's controls reaches the favourite button, and OK presses it.
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_DOWN);
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);                  // the favourite button
        assertTrue(ChannelRegistry.favoriteIds.contains("101"));
    }

    @Test
    public void okPlaysChannelAndTheChosenSourceIsRestoredAfterRestart() throws Exception {
        signIn("demo", "demo123");
        Spark spark = start();
        LiveFragment live = openLive(spark);
        playRow(spark, live, 0);
        // Row 0 is News 24, and with no saved choice its first source, the hd stream, plays.
        assertEquals(AppConfig.SERVER + "/streams/news24-hd.ts", spark.currentSource);
        assertEquals(spark.currentSource, readyOn(spark));
        assertEquals("News 24", spark.channelNameView.getText().toString());
        // The menu key opens the source list. Its second entry is the sd stream.
        key(spark, KeyEvent.KEYCODE_MENU);   // the sources menu
        waitFor(() -> spark.sourceList.getChildCount() == 2);
        spark.sourceList.getChildAt(1).performClick();
        waitFor(() -> spark.currentSource.endsWith("sd.ts"));
        assertEquals(AppConfig.SERVER + "/streams/news24-sd.ts", spark.currentSource);

        // After the restart only persisted data remains, so the sd choice must have been read back
        // from storage.
        Spark again = restart();
        LiveFragment live2 = openLive(again);
        playRow(again, live2, 0);
        assertEquals(AppConfig.SERVER + "/streams/news24-sd.ts", again.currentSource);
        // Switching from the last source, sd, wraps round to the first, hd.
        ChannelManager.getInstance().switchToNextSource();   // after the last source, the first
        waitFor(() -> again.currentSource.endsWith("hd.ts"));
        assertEquals(AppConfig.SERVER + "/streams/news24-hd.ts", again.currentSource);
    }

    @Test
    public void aFailedSourceMakesTheNextOnePlayAndAfterTheLastTheConnectingPopupReplays() throws Exception {
        signIn("demo", "demo123");
        Spark spark = Spark.instance;
        LiveFragment live = openLive(spark);
        List<ChannelBean.SourcesBean> sources = live.adapter.channels.get(0).getSources();
        // Every address is made unreachable so each source fails in turn. The finally block undoes
        // this because the beans are shared registry data.
        for (ChannelBean.SourcesBean s : sources) s.address += ".gone";   // addresses the stand-in does not serve
        try {
            playRow(spark, live, 0);
            assertEquals(sources.get(0).address, spark.currentSource);
            // the player's errors come as its retries run out (the clock moves)
            for (int i = 0; i < 600 && (spark.messagePopup == null || !spark.messagePopup.isShowing()); i++) {
                // Each try moves the looper clock forward 100 ms and sleeps 10 ms so the player's
                // own threads can report errors. The loop stops once the popup shows or after 600
                // tries, 60 s of looper time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            // The last address tried is the second source: the first failed and the next one
            // played.
            assertEquals(sources.get(1).address, spark.currentSource);
        } finally {
            for (ChannelBean.SourcesBean s : sources) s.address = s.address.replace(".gone", "");
        }
        assertTrue(spark.messagePopup.isShowing());
        TextView countdown = spark.messagePopup.getContentView().findViewById(R.id.connectingTv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The range 5–7 leaves room for timing slack in when the countdown started.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("Connecting… [5-7]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        // After another 8 s the popup has closed and playback has started again.
        assertFalse(spark.messagePopup.isShowing());
        assertEquals(AppConfig.SERVER + "/streams/news24-sd.ts", readyOn(spark));   // its saved source again
    }

    @Test
    public void sourceChoiceFallsBackWhenTheSavedSourceIsGone() throws Exception {
        signIn("demo", "demo123");
        // saved before: News 24 on "FHD", a source the service no longer lists
        AppUtils.putStringPref(ChannelManager.getInstance().storageKey, "{\"101\":\"FHD\"}");
        newProcess();
        PlayerSettings.preferredSource = "SD";
        Spark spark = start();
        LiveFragment live = openLive(spark);
        playRow(spark, live, 0);
        assertEquals(AppConfig.SERVER + "/streams/news24-hd.ts", spark.currentSource);   // the first source
        // FHD is not among the channel's sources, so the first source, HD, plays and becomes the
        // saved choice.
        assertEquals("HD", ChannelManager.getInstance().sourceChoices.get("101"));
        playRow(spark, live, 1);   // no saved choice: the preferred source, absent here, so the first
        assertEquals(AppConfig.SERVER + "/streams/sport1.ts", spark.currentSource);
        // Removing the choice makes the preferred source, SD, the rule for News 24's next play.
        ChannelManager.getInstance().sourceChoices.remove("101");
        playRow(spark, live, 0);   // no saved choice: the preferred source "SD"
        assertEquals(AppConfig.SERVER + "/streams/news24-sd.ts", spark.currentSource);
    }

    @Test
    public void favouriteFromThePlayerIsKeptAcrossRestarts() throws Exception {
        signIn("demo", "demo123");
        Spark spark = start();
        LiveFragment live = openLive(spark);
        playRow(spark, live, 1);
        spark.favoriteButton.performClick();
        // Row 1 is Sport One, so the toast names it and favoriteIds gains 102.
        assertEquals("Sport One added to favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(ChannelRegistry.favoriteIds.contains("102"));
        // Night Club, chid 104, is not added when the favourite button is pressed.
        playRow(spark, live, 3);   // Night Club, level 18: not taken
        spark.favoriteButton.performClick();
        assertFalse(ChannelRegistry.favoriteIds.contains("104"));

        spark = restart();
        live = openLive(spark);
        // After the restart, the favourite icon is shown only on the row whose chid is in
        // favoriteIds.
        assertEquals(View.VISIBLE, row(live, 1).findViewById(R.id.channel_type_icon).getVisibility());
        assertEquals(View.GONE, row(live, 0).findViewById(R.id.channel_type_icon).getVisibility());
        playRow(spark, live, 1);
        spark.favoriteButton.performClick();
        assertEquals("Sport One removed from favourites", ShadowToast.getTextOfLatestToast());

        // The removal is kept too: after a second restart there are no favourites.
        spark = restart();
        live = openLive(spark);
        assertTrue(ChannelRegistry.favoriteIds.isEmpty());
        assertEquals(View.GONE, row(live, 1).findViewById(R.id.channel_type_icon).getVisibility());
    }

    @Test
    public void searchListsTheMatchingChannelsAndTitles() throws Exception {
        signIn("demo", "demo123");
        Spark spark = Spark.instance;
        // Group GROUP_ALL holding eight channels means the video titles have loaded alongside the
        // four live channels.
        waitFor(() -> ChannelRegistry.groups.get(ChannelRegistry.GROUP_ALL).channnels.size() == 8);
        spark.programTab.requestFocus();
        waitFor(() -> spark.programFragment.channelAdapter != null);
        LiveFragment vod = spark.programFragment;
        vod.searchEditText.requestFocus();   // KeyboardFocusListener: an empty search grid
        // Focusing the search box switches the grid to category −1000, which starts empty.
        waitFor(() -> vod.channelAdapter.categoryId == -1000);
        assertEquals(0, vod.channelAdapter.getItemCount());
        // Each case is a query followed by the expected names in order. "NEWS" shows that matching
        // ignores case, "one" matches within names, and "zzz" expects nothing.
        String[][] cases = {{"sport", "Sport One", "Sport One Plus"}, {"NEWS", "News 24"}, {"one", "Sport One", "Sport One Plus"},
                {"ocean", "Ocean Run"}, {"zzz"}};
        for (String[] c : cases) {
            vod.searchEditText.setText(c[0]);
            // The wait is on the count, c.length − 1, because the grid fills after the text
            // change.
            waitFor(() -> names(vod).size() == c.length - 1);
            // The query is the failure message, so a failing case names itself.
            assertEquals(c[0], List.of(c).subList(1, c.length), names(vod));
        }
    }

    static List<String> names(LiveFragment vod) {
        List<String> names = new ArrayList<>();
        for (ChannelBean ch : vod.channelAdapter.channels) names.add(ch.getName().getInit());
        return names;
    }
}
