package app.episode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lzy.okgo.OkGo;
import com.p1s.abdeb6e03.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bitspark.android.Spark;
import org.bitspark.android.StandInTest;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.HistoryBean;
import org.bitspark.android.utils.LimitQueue;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.data.ApiUrls;
import app.data.ChannelRegistry;
import app.data.FavoriteStore;
import app.history.HistoryStore;
import app.live.ChannelCallback;
import app.live.LiveFragment;
import app.ui.episode.ChannelDialog;
import app.ui.episode.DialogKeyListener;
import app.ui.episode.DialogShowListener;
import app.ui.episode.EpisodeFragment;
import org.bitspark.android.view.LeanbackTabLayout;
import store.HistoryManager;

/** Jobs 11, 13 to 16: the video screen (Spark's programFragment) signed in to the stand-in. */
public class VodTest extends StandInTest {

    @Before
    public void resetVod() {
        Spark.restrictedUnlocked = false;
        FavoriteStore.favorites = new LimitQueue<>(200);
        ChannelRegistry.refreshIds();
        LiveFragment.channelListCache.invalidateAll();
        HistoryManager.history = new LimitQueue<>(100);
        HistoryStore.channels = new ArrayList<>();
        ChannelAdapter2.sharedState = null;
        ChannelDialog.Builder.currentDialog = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Moves to the video tab and waits for the first group's grid. */
    static LiveFragment openVod(Spark spark) throws Exception {
        spark.programTab.requestFocus();
        LiveFragment f = spark.programFragment;
        waitFor(() -> f.channelAdapter != null && f.channelAdapter.getItemCount() > 0);
        idle();
        return f;
    }

    static List<String> names(LiveFragment f) {
        List<String> list = new ArrayList<>();
        for (ChannelBean ch : f.channelAdapter.channels) list.add(ch.getName().getInit());
        return list;
    }

    static RecyclerView.ViewHolder holder(RecyclerView view, int position) {
        idle();
        return view.findViewHolderForAdapterPosition(position);
    }

    static int resOf(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    static void waitForGrid(LiveFragment f, String... expected) throws Exception {
        waitFor(() -> f.channelAdapter != null && names(f).equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), names(f));
    }

    static ChannelBean title(int group, int chid) {
        for (ChannelBean ch : ChannelRegistry.groups.get(group).channnels) if (ch.getChid() == chid) return ch;
        throw new AssertionError("no " + chid);
    }

    static void assertStopsAt(Runnable click, String file, int line) {
        NullPointerException e = assertThrows(NullPointerException.class, click::run);
        assertEquals(file, e.getStackTrace()[0].getFileName());
        assertEquals(line, e.getStackTrace()[0].getLineNumber());
    }

    @Test
    public void groupsShowTheirGridsAndALockedGroupAsksThePassword() throws Exception {
        LiveFragment f = openVod(signIn("demo", "demo123"));
        assertEquals(2, f.groupL1Adapter.getItemCount());
        assertArrayEquals(new Integer[]{11, 12}, f.groupAdapter.sortedKeys);
        waitForGrid(f, "Ocean Run", "Desert Storm");
        holder(f.groupL1View, 1).itemView.performClick();           // Series: message 2
        waitForGrid(f, "City Lights");
        assertArrayEquals(new Integer[]{21}, f.groupAdapter.sortedKeys);
        holder(f.groupL1View, 0).itemView.performClick();
        waitForGrid(f, "Ocean Run", "Desert Storm");

        VodGroupAdapter.GroupViewHolder adults = (VodGroupAdapter.GroupViewHolder) holder(f.groupView, 1);
        assertEquals(R.mipmap.group_type_lock_1, resOf(adults.icon.getDrawable()));
        // OK on the locked group: the password dialog's inflater comes from a hidden getSystemService name (null)
        assertStopsAt(adults.itemView::performClick, "PasswordChangeDialog.java", 47);
        idle();
        assertEquals(12, f.channelAdapter.categoryId);
        assertEquals(0, f.channelAdapter.getItemCount());            // its titles stay hidden

        // the dialog's action on the right password opens it
        new GroupLockClickListener(f.groupAdapter, adults, 12).onClick(null, android.content.DialogInterface.BUTTON_POSITIVE);
        waitForGrid(f, "Late Show");
        assertEquals(R.mipmap.group_type_lock_0, resOf(adults.icon.getDrawable()));
        holder(f.gridView, 0).itemView.performLongClick();          // an adult title is never a favourite
        assertTrue(ChannelRegistry.favoriteIds.isEmpty());
    }

    @Test
    public void gridIsReadInTheBackgroundCachedPerGroupWithStarAndFocus() throws Exception {
        LiveFragment f = openVod(signIn("demo", "demo123"));
        holder(f.groupL1View, 1).itemView.performClick();
        waitForGrid(f, "City Lights");
        assertTrue(f.channelAdapter.keyword.startsWith("["));       // the group's JSON, read by LoadChannelsTask
        assertEquals("City Lights", LiveFragment.channelListCache.getIfPresent("21").get(0).getName().getInit());
        holder(f.groupL1View, 0).itemView.performClick();
        waitForGrid(f, "Ocean Run", "Desert Storm");
        holder(f.groupL1View, 1).itemView.performClick();
        waitForGrid(f, "City Lights");
        assertNull(f.channelAdapter.keyword);                        // from the cache this time
        holder(f.groupL1View, 0).itemView.performClick();
        waitForGrid(f, "Ocean Run", "Desert Storm");

        ChannelAdapter2.ChannelViewHolder cell = (ChannelAdapter2.ChannelViewHolder) holder(f.gridView, 0);
        assertEquals(R.drawable.favoritos_off, resOf(cell.favoriteBar.getBackground()));
        assertFalse(cell.itemView.isSelected());
        f.gridView.requestFocus();
        cell = (ChannelAdapter2.ChannelViewHolder) holder(f.gridView, 0);
        assertTrue(cell.itemView.isSelected());
        // the border colours are looked up by hidden names (ChannelAdapter2 lines 150-164): none is found
        assertEquals(0, f.channelAdapter.colors.length);
        assertNull(cell.borderView.colors);
    }

    @Test
    public void longPressAddsAndRemovesAFavouriteAndTheFavouritesGroupFollows() throws Exception {
        Spark spark = signIn("demo", "demo123");
        LiveFragment f = openVod(spark);
        holder(f.gridView, 0).itemView.performLongClick();
        assertEquals("Ocean Run added to favourites", ShadowToast.getTextOfLatestToast());
        waitFor(() -> f.groupAdapter.getItemCount() == 3);
        assertArrayEquals(new Integer[]{-5, 11, 12}, f.groupAdapter.sortedKeys);
        assertEquals(1, f.groupAdapter.selectedIndex);               // Action stays chosen
        ChannelAdapter2.ChannelViewHolder cell = (ChannelAdapter2.ChannelViewHolder) holder(f.gridView, 0);
        assertEquals(R.drawable.favoritos_on, resOf(cell.favoriteBar.getBackground()));

        spark.finish();                                              // kept across a restart
        FavoriteStore.favorites = new LimitQueue<>(200);
        Spark again = launch();
        assertEquals(201, FavoriteStore.favorites.get(0).getChid());
        LiveFragment g = openVod(again);
        VodGroupAdapter.GroupViewHolder favGroup = (VodGroupAdapter.GroupViewHolder) holder(g.groupView, 0);
        assertEquals(R.mipmap.group_type_favorite, resOf(favGroup.icon.getDrawable()));
        favGroup.itemView.performClick();
        waitForGrid(g, "Ocean Run");
        holder(g.gridView, 0).itemView.performLongClick();
        assertEquals("Ocean Run removed from favourites", ShadowToast.getTextOfLatestToast());
        waitFor(() -> g.groupAdapter.getItemCount() == 2);
        again.programTab.requestFocus();
        waitForGrid(g, "Ocean Run", "Desert Storm");                 // the group bar's first group shows
        assertEquals(0, g.groupAdapter.selectedIndex);
    }

    @Test
    public void okOnATitleStopsAtTheDialogsHiddenInflaterLookup() throws Exception {
        LiveFragment f = openVod(signIn("demo", "demo123"));
        // EpisodeClickListener line 76 asks getSystemService(hidden name): null, used on line 79
        assertStopsAt(holder(f.gridView, 0).itemView::performClick, "EpisodeClickListener.java", 79);
        assertFalse(ChannelDialog.Builder.currentDialog.isShowing());
        assertTrue(f.requestedIds.isEmpty());                        // the details are never asked
    }

    /** The dialog as EpisodeClickListener builds it from line 78 on, given the inflater line 76 cannot get. */
    static ChannelDialog.Builder dialogFor(LiveFragment f, ChannelBean ch) {
        ChannelDialog.Builder b = new ChannelDialog.Builder(f.getContext());
        ChannelAdapter2.sharedState = b;
        b.channel = ch;
        ChannelDialog.Builder.currentDialog = new ChannelDialog(b.context, R.style.Dialog);
        b.contentView = LayoutInflater.from(b.context).inflate(R.layout.dialog_episode_layout, null);
        ChannelDialog.Builder.currentDialog.setOnKeyListener(new DialogKeyListener(b));
        ChannelDialog.Builder.currentDialog.setOnShowListener(new DialogShowListener(b));
        ChannelDialog.Builder.currentDialog.setContentView(b.contentView);
        if (ch.getSeasons() <= 1) {
            RecyclerView list = b.contentView.findViewById(R.id.episode_view);
            list.setVisibility(View.VISIBLE);
            list.setLayoutManager(new GridLayoutManager(b.context, 6));
        }
        b.showChannel(ch);
        ChannelDialog.Builder.currentDialog.show();
        idle();
        return b;
    }

    static List<String> episodes(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(((EpisodeAdapter.EpisodeViewHolder) holder(list, i)).nameView.getText().toString());
        return names;
    }

    static RecyclerView seasonList(ChannelDialog.Builder b, int page) {
        ViewPager2 pager = b.contentView.findViewById(R.id.view_pager);
        pager.setCurrentItem(page, false);
        idle();
        EpisodeFragment fr = (EpisodeFragment) ((androidx.fragment.app.FragmentActivity) b.context)
                .getSupportFragmentManager().findFragmentByTag("f" + page);
        return fr.recyclerView;
    }

    @Test
    public void seriesShowsSeasonTabsWithWatchedProgressAndTheServiceDetailsUpdateTheDialog() throws Exception {
        LiveFragment f = openVod(signIn("demo", "demo123"));
        holder(f.groupL1View, 1).itemView.performClick();
        waitForGrid(f, "City Lights");
        HistoryBean watched = new HistoryBean();
        watched.chid = 301;
        watched.subId = "301-s1e2";
        watched.lastPosition = 1350000;                              // half of its 2700 s
        HistoryManager.history.offer(watched);

        ChannelDialog.Builder b = dialogFor(f, title(21, 301));
        LeanbackTabLayout tabs = b.contentView.findViewById(R.id.seasons);
        assertEquals(2, tabs.getTabCount());
        assertEquals("2", tabs.getTabAt(1).getText().toString());
        assertTrue(tabs.getTabAt(0).view.hasFocus());               // DialogShowListener
        assertTrue(tabs.getTabAt(0).view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        RecyclerView season1 = seasonList(b, 0);
        assertEquals(Arrays.asList("S1 E1", "S1 E2"), episodes(season1));
        EpisodeAdapter.EpisodeViewHolder e2 = (EpisodeAdapter.EpisodeViewHolder) holder(season1, 1);
        assertEquals(e2.dividerLayout.getLayoutParams().width / 2, e2.progressLayout.getLayoutParams().width);
        assertEquals(0, ((EpisodeAdapter.EpisodeViewHolder) holder(season1, 0)).progressLayout.getLayoutParams().width);
        assertEquals(Arrays.asList("S2 E1", "S2 E2"), episodes(seasonList(b, 1)));
        ChannelDialog.Builder.currentDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(ChannelDialog.Builder.currentDialog.isShowing());

        // a film: one "Play"; the details the service sends (a second source) update the dialog and the history
        holder(f.groupL1View, 0).itemView.performClick();
        waitForGrid(f, "Ocean Run", "Desert Storm");
        ChannelBean ocean = title(11, 201);
        HistoryStore.channels.add(ocean);
        b = dialogFor(f, ocean);
        RecyclerView list = b.contentView.findViewById(R.id.episode_view);
        assertEquals(Arrays.asList("Play"), episodes(list));
        OkGo.<String>get(ApiUrls.complete(ApiUrls.baseUrl(ApiUrls.config.server) + 201))
                .execute(new ChannelCallback(f, "201", ocean, 0));
        waitFor(() -> f.requestedIds.contains("201"));
        assertEquals(Arrays.asList("720p", "1080p"), episodes(list));
        assertEquals(2, HistoryStore.channels.get(0).getSources().size());
    }

    @Test
    public void okOnAnEpisodePlaysWhatItsMessageCarries() throws Exception {
        Spark spark = signIn("demo", "demo123");
        LiveFragment f = openVod(spark);
        holder(f.groupL1View, 1).itemView.performClick();
        waitForGrid(f, "City Lights");
        ChannelDialog.Builder b = dialogFor(f, title(21, 301));
        holder(seasonList(b, 1), 0).itemView.performClick();        // message 85: the season's addresses
        idle();
        assertFalse(ChannelDialog.Builder.currentDialog.isShowing());
        assertEquals("http://127.0.0.1:8089/streams/city-lights-s2e1.mp4", spark.currentSource);

        spark.currentSource = null;
        b = dialogFor(f, title(21, 301));
        holder(seasonList(b, 0), 1).itemView.performClick();        // message 80: the last episode
        idle();
        assertNull(spark.currentSource);                             // its address went under a collided key
    }
}
