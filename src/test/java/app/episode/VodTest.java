/*
 * Robolectric tests of the video screen. Each signs in, opens the video tab, and drives groups,
 * grid, favourites, the parental password dialog, the title details dialog and playback by clicks
 * and key presses. Each waits on the main looper in between. resetVod relocks restricted content
 * and replaces the static stores before each test, since statics outlive activities. Helpers read
 * the grid's names, fetch laid-out rows after a short idle, and poll until the grid shows an
 * expected list.
 */
package app.episode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.p1s.abdeb6e03.R;
import com.telrelor.LogoMovie;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bitspark.android.AppConfig;
import org.bitspark.android.SignInTest;
import org.bitspark.android.Spark;
import org.bitspark.android.StandInTest;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.HistoryBean;
import org.bitspark.android.state.ViewState;
import org.bitspark.android.utils.LimitQueue;
import org.bitspark.android.view.LeanbackTabLayout;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import app.data.ChannelLevels;
import app.data.ChannelRegistry;
import app.data.FavoriteStore;
import app.history.HistoryStore;
import app.live.HistoryFragment;
import app.live.LiveFragment;
import app.ui.episode.ChannelDialog;
import app.ui.episode.EpisodeFragment;
import app.ui.episode.MessagePopup;
import app.ui.episode.PasswordChangeDialog;
import store.HistoryManager;

/** The video screen (Spark's programFragment: groups, grid, favourites, the episode dialog, playing, video history), signed in to the stand-in. */
public class VodTest extends StandInTest {

    @Before
    public void resetVod() {
        // Restricted groups start locked. An unlock left by an earlier test would otherwise skip
        // the password dialog.
        Spark.restrictedUnlocked = false;
        // New bounded stores replace the statics, capped at 200 favourites and 100 history
        // entries.
        FavoriteStore.favorites = new LimitQueue<>(200);
        ChannelRegistry.refreshIds();
        // The per-group list cache is emptied, so the first visit to a group reads its JSON again,
        // as the cache test expects.
        LiveFragment.channelListCache.invalidateAll();
        HistoryManager.history = new LimitQueue<>(100);
        HistoryStore.channels = new ArrayList<>();
        // Cleared so that okOnTitle and the tests read only the builder and dialog made in this
        // test.
        ChannelAdapter2.sharedState = null;
        ChannelDialog.Builder.currentDialog = null;
    }

    static void idle() {
        // One 100 ms step of the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Moves to the video tab and waits for the first group's grid. */
    static LiveFragment openVod(Spark spark) throws Exception {
        // Focusing the tab switches to the video page, which starts loading its groups.
        spark.programTab.requestFocus();
        LiveFragment f = spark.programFragment;
        // Waits until the first group's titles are in the adapter; the idle then lets the rows lay
        // out.
        waitFor(() -> f.channelAdapter != null && f.channelAdapter.getItemCount() > 0);
        idle();
        return f;
    }

    static List<String> names(LiveFragment f) {
        List<String> list = new ArrayList<>();
        // Display names in grid order, in the form the expected lists use.
        for (ChannelBean ch : f.channelAdapter.channels) list.add(ch.getName().getInit());
        return list;
    }

    static RecyclerView.ViewHolder holder(RecyclerView view, int position) {
        // Idles first, so rows placed by a recent change exist. Positions not laid out still give
        // null.
        idle();
        return view.findViewHolderForAdapterPosition(position);
    }

    static int resOf(android.graphics.drawable.Drawable d) {
        // The resource id the drawable was built from, used to tell which icon or star is drawn.
        return shadowOf(d).getCreatedFromResId();
    }

    static void waitForGrid(LiveFragment f, String... expected) throws Exception {
        // Polls until the grid shows exactly these names in this order. The assert repeats the
        // check so a mismatch is reported with both lists.
        waitFor(() -> f.channelAdapter != null && names(f).equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), names(f));
    }

    /** Types into the parental password dialog by keys and presses its OK. */
    static void enter(Dialog dialog, String password) {
        EditText field = dialog.findViewById(R.id.old_password);
        // Cleared first, so a second attempt does not add to the text of the first.
        field.setText("");
        // Each character becomes the virtual keyboard's key events and goes through the field as
        // typing would.
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(password.toCharArray()))
            field.dispatchKeyEvent(e);
        // OK then has the dialog check what was typed.
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
    }

    static List<String> liveHistory(Spark spark) throws Exception {
        // Opens the history page and returns the live list's entry names in shown order.
        spark.fourthPanelTab.requestFocus();
        waitFor(() -> spark.historyFragment.liveAdapter != null);
        List<String> list = new ArrayList<>();
        for (HistoryBean h : spark.historyFragment.liveAdapter.items) list.add(h.name);
        return list;
    }

    @Test
    public void groupsShowTheirGridsAndALockedGroupAsksThePassword() throws Exception {
        Spark spark = signIn("demo", "demo123");
        spark.channelTab.requestFocus();   // Night Club (18) and News 24 played
        // Four channels listed; positions 3 and 0 are played next, so both enter the history.
        waitFor(() -> spark.channelFragment.adapter != null && spark.channelFragment.adapter.getCount() == 4);
        spark.channelFragment.channelListView.performItemClick(null, 3, 3);
        spark.channelFragment.channelListView.performItemClick(null, 0, 0);
        // Straight back to the root so another tab can be opened.
        Spark.handler.sendEmptyMessage(Spark.MSG_BACK_TO_ROOT);
        assertEquals(Arrays.asList("News 24"), liveHistory(spark));   // adult channels hidden while locked

        LiveFragment f = openVod(spark);
        // Two top-level entries; the first one's groups are keyed 11 and 12 in sorted order.
        assertEquals(2, f.groupL1Adapter.getItemCount());
        assertArrayEquals(new Integer[]{11, 12}, f.groupAdapter.sortedKeys);
        waitForGrid(f, "Ocean Run", "Desert Storm");
        // Clicking the second top-level entry swaps both the group bar and the grid.
        holder(f.groupL1View, 1).itemView.performClick();           // Series: message 2
        waitForGrid(f, "City Lights");
        assertArrayEquals(new Integer[]{21}, f.groupAdapter.sortedKeys);
        holder(f.groupL1View, 0).itemView.performClick();
        waitForGrid(f, "Ocean Run", "Desert Storm");
        // Held by reference, so the same list can be checked again after the unlock.
        List<ChannelBean> searched = ChannelRegistry.groups.get(ChannelRegistry.GROUP_ALL).channnels;
        assertFalse(searched.contains(ChannelLevels.levelMap.get(203)));   // no locked title is searched

        // Position 1 in the group bar is the restricted group. Its icon is lock_1 while locked and
        // lock_0 once unlocked.
        VodGroupAdapter.GroupViewHolder adults = (VodGroupAdapter.GroupViewHolder) holder(f.groupView, 1);
        assertEquals(R.mipmap.group_type_lock_1, resOf(adults.icon.getDrawable()));
        adults.itemView.performClick();                              // OK on the locked group: the parental password
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswordChangeDialog && dialog.isShowing());
        dialog.findViewById(R.id.old_password).performLongClick();   // the keyboard: what is typed stays hidden
        assertTrue(((EditText) dialog.findViewById(R.id.old_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        // A wrong password shows the error text and keeps the dialog open.
        enter(dialog, "wrong1");
        assertEquals("Wrong password", ((TextView) dialog.findViewById(R.id.error)).getText().toString());
        assertTrue(dialog.isShowing());
        enter(dialog, "demo123");                                    // PrefKeys.PASSWORD, letters too
        assertFalse(dialog.isShowing());
        // Once unlocked, the group's grid shows, its icon changes and its title joins the list
        // that search looks through.
        waitForGrid(f, "Late Show");
        assertEquals(R.mipmap.group_type_lock_0, resOf(adults.icon.getDrawable()));
        assertTrue(searched.contains(ChannelLevels.levelMap.get(203)));
        holder(f.groupView, 0).itemView.performClick();
        waitForGrid(f, "Ocean Run", "Desert Storm");
        holder(f.groupView, 1).itemView.performClick();              // not asked again in this run
        waitForGrid(f, "Late Show");
        // No new dialog was made: the latest dialog is still the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        holder(f.gridView, 0).itemView.performLongClick();          // an adult title is never a favourite
        assertTrue(ChannelRegistry.favoriteIds.isEmpty());
        // After the unlock, the adult channel played earlier also shows in the live history, after
        // News 24.
        assertEquals(Arrays.asList("News 24", "Night Club"), liveHistory(spark));
    }

    @Test
    public void gridIsReadInTheBackgroundCachedPerGroupWithStarAndFocus() throws Exception {
        Spark spark = signIn("demo", "demo123");
        LiveFragment f = openVod(spark);
        // The second top-level entry, whose only group is 21.
        holder(f.groupL1View, 1).itemView.performClick();
        waitForGrid(f, "City Lights");
        assertTrue(f.channelAdapter.json.startsWith("["));       // the group's JSON, read by LoadChannelsTask
        // The cache is keyed by group id as text; group 21's first title is City Lights.
        assertEquals("City Lights", LiveFragment.channelListCache.getIfPresent("21").get(0).getName().getInit());
        holder(f.groupL1View, 0).itemView.performClick();
        waitForGrid(f, "Ocean Run", "Desert Storm");
        holder(f.groupL1View, 1).itemView.performClick();
        waitForGrid(f, "City Lights");
        assertNull(f.channelAdapter.json);                        // from the cache this time
        holder(f.groupL1View, 0).itemView.performClick();
        waitForGrid(f, "Ocean Run", "Desert Storm");

        // The first cell's star starts off, since nothing is a favourite yet.
        ChannelAdapter2.ChannelViewHolder cell = (ChannelAdapter2.ChannelViewHolder) holder(f.gridView, 0);
        assertEquals(R.drawable.favoritos_off, resOf(cell.favoriteBar.getBackground()));
        assertFalse(cell.itemView.isSelected());
        f.gridView.requestFocus();
        cell = (ChannelAdapter2.ChannelViewHolder) holder(f.gridView, 0);
        // Giving the grid focus marks its current cell selected.
        assertTrue(cell.itemView.isSelected());

        // the page built again (far away and back) keeps its group's grid: its restored empty search is no search
        f.searchEditText.setText("");
        // Going out to the sixth tab and back through the channel tab rebuilds the video page.
        spark.sixthPanelTab.requestFocus();
        spark.channelTab.requestFocus();                               // Movies is built, then Shows beside it
        spark.programTab.requestFocus();
        waitForGrid(f, "Ocean Run", "Desert Storm");
        // The rebuilt page is on the group it showed before, 11.
        assertEquals(11, f.channelAdapter.categoryId);
        holder(f.groupView, 0).itemView.requestFocus();
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_DOWN);              // from the group bar into this page's grid
        assertTrue(f.gridView.hasFocus());
    }

    @Test
    public void longPressAddsAndRemovesAFavouriteAndTheFavouritesGroupFollows() throws Exception {
        Spark spark = signIn("demo", "demo123");
        LiveFragment f = openVod(spark);
        // Long press on the first cell, Ocean Run, toggles it as a favourite.
        holder(f.gridView, 0).itemView.performLongClick();
        assertEquals("Ocean Run added to favourites", ShadowToast.getTextOfLatestToast());
        waitFor(() -> f.groupAdapter.getItemCount() == 3);
        // The favourites group, key -5, sorts ahead of 11 and 12 and so moves the bar's indices by
        // one.
        assertArrayEquals(new Integer[]{-5, 11, 12}, f.groupAdapter.sortedKeys);
        assertEquals(1, f.groupAdapter.selectedIndex);               // Action stays chosen
        ChannelAdapter2.ChannelViewHolder cell = (ChannelAdapter2.ChannelViewHolder) holder(f.gridView, 0);
        assertEquals(R.drawable.favoritos_on, resOf(cell.favoriteBar.getBackground()));

        spark.finish();                                              // kept across a restart
        // The store is emptied before relaunch, so the entry found afterwards must have been
        // loaded again by launch.
        FavoriteStore.favorites = new LimitQueue<>(200);
        Spark again = launch();
        // Ocean Run's chid is 201.
        assertEquals(201, FavoriteStore.favorites.get(0).getChid());
        LiveFragment g = openVod(again);
        VodGroupAdapter.GroupViewHolder favGroup = (VodGroupAdapter.GroupViewHolder) holder(g.groupView, 0);
        assertEquals(R.mipmap.group_type_favorite, resOf(favGroup.icon.getDrawable()));
        // Clicking the favourites group shows just the one favourite.
        favGroup.itemView.performClick();
        waitForGrid(g, "Ocean Run");
        holder(g.gridView, 0).itemView.performLongClick();
        assertEquals("Ocean Run removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(ViewState.CLOSED, LiveFragment.viewState);     // the last favourite gone
        // With no favourites left, their group leaves the bar.
        waitFor(() -> g.groupAdapter.getItemCount() == 2);
        again.programTab.requestFocus();
        waitForGrid(g, "Ocean Run", "Desert Storm");                 // the group bar's first group shows
        assertEquals(0, g.groupAdapter.selectedIndex);
    }

    /** OK on the grid's selected title: its details dialog, once the service's details have come. */
    static ChannelDialog.Builder okOnTitle(Spark spark, LiveFragment f, int chid) throws Exception {
        f.gridView.requestFocus();
        // OK on the focused cell requests the title's details. The dialog shows once the chid is
        // among the requested ids.
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> f.requestedIds.contains(String.valueOf(chid)));
        idle();
        assertTrue(ChannelDialog.Builder.currentDialog.isShowing());
        // The shared builder, whose contentView holds the dialog's views.
        return ChannelAdapter2.sharedState;
    }

    static void press(Dialog dialog, int code) {
        // The key goes to the dialog's window rather than to Spark, since the dialog holds the
        // focus.
        SignInTest.press(dialog.getWindow(), code);
        idle();
    }

    static List<String> episodes(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Names of every episode row in order. holder idles before each row so it is laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(((EpisodeAdapter.EpisodeViewHolder) holder(list, i)).nameView.getText().toString());
        return names;
    }

    @Test
    public void okOnAFilmShowsItsDetailsPlaysItAndTheHistoryResumesIt() throws Exception {
        Spark spark = signIn("demo", "demo123");
        LiveFragment f = openVod(spark);
        ChannelDialog.Builder b = okOnTitle(spark, f, 201);
        // The dialog takes its name and description from the service's details.
        assertEquals("Ocean Run", ((TextView) b.contentView.findViewById(R.id.name)).getText().toString());
        assertEquals("A sailor races a storm across the ocean.",
                ((TextView) b.contentView.findViewById(R.id.description)).getText().toString());
        RecyclerView list = b.contentView.findViewById(R.id.episode_view);
        assertEquals(Arrays.asList("720p", "1080p"), episodes(list));   // the service's details add a source
        waitFor(() -> LogoMovie.current.getDrawable() != null);          // the poster served
        assertNotNull(LogoMovie.current.getDrawable());

        press(ChannelDialog.Builder.currentDialog, KeyEvent.KEYCODE_DPAD_CENTER);   // 720p, not the last: message 85
        assertFalse(ChannelDialog.Builder.currentDialog.isShowing());
        assertEquals(AppConfig.SERVER + "/streams/ocean-run-720.mp4", spark.currentSource);
        // readyOn, from the base class, must report the source that was just chosen.
        assertEquals(spark.currentSource, readyOn(spark));
        assertEquals("Ocean Run", spark.channelNameView.getText().toString());   // the film is the player's item
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_DOWN);
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);                  // the favourite button marks it
        // The favourite is stored by chid as a string.
        assertTrue(ChannelRegistry.favoriteIds.contains("201"));
        // Seeks to 1 s so the history has a position to resume from.
        spark.player.seekTo(1000);
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);                  // to the menu: the position is kept

        spark.fourthPanelTab.requestFocus();
        HistoryFragment history = spark.historyFragment;
        waitFor(() -> history.vodAdapter != null);
        // The first video entry is the film, with subId 201-1 for its first source.
        HistoryBean watched = history.vodAdapter.items.get(0);
        assertEquals("Ocean Run", watched.name);
        assertEquals("201-1", watched.subId);
        assertTrue(watched.lastPosition >= 1000);
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);           // into the page: the video list
        assertTrue(history.vodRecycler.hasFocus());
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);           // OK resumes it where it stopped
        // Resuming plays the same 720p source and starts from the saved position.
        assertEquals(AppConfig.SERVER + "/streams/ocean-run-720.mp4", spark.currentSource);
        assertTrue(spark.player.getCurrentPosition() >= 1000);
        SignInTest.press(spark, KeyEvent.KEYCODE_MENU);                        // the film's sources: 1080p chosen plays
        assertEquals("1080p", ((TextView) spark.sourceList.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.source_name)).getText().toString());
        // Choosing 1080p switches the address and adds a history entry with subId 201-2 at the
        // queue's end.
        spark.sourceList.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(AppConfig.SERVER + "/streams/ocean-run-1080.mp4", spark.currentSource);
        assertEquals("201-2", HistoryManager.history.get(HistoryManager.history.size() - 1).subId);

        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);
        list = okOnTitle(spark, openVod(spark), 201).contentView.findViewById(R.id.episode_view);   // with the progress
        // A row already watched shows a progress strip with a width above zero.
        assertTrue(((EpisodeAdapter.EpisodeViewHolder) holder(list, 0)).progressLayout.getLayoutParams().width > 0);
        press(ChannelDialog.Builder.currentDialog, KeyEvent.KEYCODE_DPAD_CENTER);   // its one source here: message 80
        assertTrue(spark.player.getCurrentPosition() >= 1000);
        // Moves the system clock 100 ms per poll until the film reaches its end and the end popup
        // shows.
        waitFor(() -> { ShadowSystemClock.advanceBy(Duration.ofMillis(100)); return spark.messagePopup != null && spark.messagePopup.isShowing(); });
        MessagePopup popup = spark.messagePopup;                          // played to its end
        // Then keeps going until the popup's countdown is over and it closes.
        waitFor(() -> { ShadowSystemClock.advanceBy(Duration.ofMillis(100)); return !popup.isShowing(); });
        assertEquals(AppConfig.SERVER + "/streams/ocean-run-720.mp4", readyOn(spark));   // the countdown's replay: from its start
        // The replay starts over, below the 1 s mark.
        assertTrue(spark.player.getCurrentPosition() < 1000);
    }

    @Test
    public void okOnASeriesShowsSeasonTabsAndPlaysTheChosenEpisode() throws Exception {
        Spark spark = signIn("demo", "demo123");
        LiveFragment f = openVod(spark);
        holder(f.groupL1View, 1).itemView.performClick();
        waitForGrid(f, "City Lights");
        ChannelDialog.Builder b = okOnTitle(spark, f, 301);
        LeanbackTabLayout tabs = b.contentView.findViewById(R.id.seasons);
        // Three seasons give three tabs, labelled by number.
        assertEquals(3, tabs.getTabCount());
        assertEquals("2", tabs.getTabAt(1).getText().toString());
        assertTrue(tabs.getTabAt(0).view.hasFocus());                  // DialogShowListener
        Dialog dialog = ChannelDialog.Builder.currentDialog;
        press(dialog, KeyEvent.KEYCODE_DPAD_LEFT);                       // TabKeyListener: the first tab keeps it
        assertTrue(tabs.getTabAt(0).view.hasFocus());
        press(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(dialog, KeyEvent.KEYCODE_DPAD_LEFT);                       // to the third season and back: the second shows
        // Page index 1 is the second season.
        assertEquals(1, ((ViewPager2) b.contentView.findViewById(R.id.view_pager)).getCurrentItem());
        // The second page's fragment is found by the tag f1.
        EpisodeFragment season = (EpisodeFragment) spark.getSupportFragmentManager().findFragmentByTag("f1");
        assertEquals(Arrays.asList("S2 E1", "S2 E2", "S2 E3"), episodes(season.recyclerView));
        press(dialog, KeyEvent.KEYCODE_DPAD_DOWN);                       // its episodes, not another season's
        assertTrue(season.recyclerView.hasFocus());
        // Right then left inside the list brings the focus back to S2 E1 before OK.
        press(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(dialog, KeyEvent.KEYCODE_DPAD_LEFT);
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);                     // S2 E1, not the last: message 85 hands on the list
        assertEquals(AppConfig.SERVER + "/streams/city-lights-s2e1.mp4", spark.currentSource);
        for (String next : new String[]{"s2e2", "s2e3"}) {              // at each end the list's next, with no popup
            String ended = spark.currentSource;
            // Advances the clock until the source changes, that is, until the episode ends and the
            // next one starts.
            waitFor(() -> { ShadowSystemClock.advanceBy(Duration.ofMillis(100)); return !ended.equals(spark.currentSource); });
            assertEquals(AppConfig.SERVER + "/streams/city-lights-" + next + ".mp4", spark.currentSource);
            assertNull(spark.messagePopup);
            assertEquals("City Lights", spark.channelNameView.getText().toString());
            // Each next episode adds its own history entry, last in the queue.
            assertEquals("301-" + next, HistoryManager.history.get(HistoryManager.history.size() - 1).subId);
        }
        // The last episode started is the one reported ready.
        assertEquals(spark.currentSource, readyOn(spark));
    }
}
