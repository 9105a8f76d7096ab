/*
 * Robolectric tests that sign in, open the live list and play channel 101. They then drive the
 * player by key and touch events dispatched on the main looper. Helpers move the looper clock
 * forward, so timers such as the one-second seek bar refresh and the menu's five-second hide fire
 * without real waiting. resetPlayer clears static settings before each test and releasePlayer
 * frees the ExoPlayer after, because these statics outlive any one activity.
 */
package app.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.p1s.abdeb6e03.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bitspark.android.AppConfig;
import org.bitspark.android.PlayerSettings;
import org.bitspark.android.SignInTest;
import org.bitspark.android.Spark;
import org.bitspark.android.StandInTest;
import org.bitspark.android.beans.ChannelBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** The player, seeking, the sources menu and the subtitle menu, on the stand-in's channel 101. */
public class PlayerTest extends StandInTest {
    /**
     * The two source addresses expected for channel 101. Tests compare them with currentSource and
     * with the player's media item.
     */
    final String HD = AppConfig.SERVER + "/streams/news24-hd.ts";
    final String SD = AppConfig.SERVER + "/streams/news24-sd.ts";

    @Before
    public void resetPlayer() {
        // Statics survive from test to test. Each test therefore starts on playerType 1, with no
        // channel manager, no preferred source and no exit in progress.
        Spark.playerType = 1;
        ChannelManager.instance = null;
        PlayerSettings.preferredSource = null;
        app.util.AppUtils.exiting = false;
    }

    @After
    public void releasePlayer() {
        // Spark.instance or its player may be null when a test fails before playback starts, hence
        // the checks.
        if (Spark.instance != null && Spark.instance.exoPlayer != null) Spark.instance.exoPlayer.release();
        Spark.playerType = 1;
    }

    /** Signs in, opens the live list and presses OK on channel 101. */
    static Spark playNews() throws Exception {
        // signIn and waitFor are inherited from the base test class.
        Spark spark = signIn("demo", "demo123");
        spark.channelTab.requestFocus();
        // Waits until the list is filled, since pickNews would otherwise index an empty list.
        waitFor(() -> spark.channelFragment.adapter != null && !spark.channelFragment.adapter.channels.isEmpty());
        pickNews(spark);
        return spark;
    }

    static void pickNews(Spark spark) {
        List<ChannelBean> list = spark.channelFragment.adapter.channels;
        // Linear search for chid 101. If it is missing, get throws IndexOutOfBoundsException and
        // the test fails there.
        int at = 0;
        while (list.get(at).getChid() != 101) at++;
        // Clicks by position with no row view; the position also serves as the id argument.
        spark.channelFragment.channelListView.performItemClick(null, at, at);
        // Runs 100 ms of looper time so work posted by the click, such as starting playback,
        // happens before the caller checks.
        idle(100);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs everything due by then, so delayed tasks
        // fire at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void key(Spark spark, int action, int code) {
        // Goes through Spark's dispatchKeyEvent as a remote key would, then runs whatever the key
        // posted.
        spark.dispatchKeyEvent(new KeyEvent(action, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(Spark spark, int code) {
        // A down then an up make one full press, so handlers acting on either action see it.
        key(spark, KeyEvent.ACTION_DOWN, code);
        key(spark, KeyEvent.ACTION_UP, code);
    }

    static int mipmapOf(View v) {
        // The resource id the background was created from, which tells which icon the button
        // shows.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** OK pauses and resumes the ExoPlayer; the fullscreen button swaps resize mode and icon; back returns to the menu. */
    @Test
    public void exoPlayerPlaysPausesAndTogglesFullscreen() throws Exception {
        Spark spark = playNews();
        // playerType 1, set by resetPlayer, gives the ExoPlayer controls.
        assertTrue(spark.player instanceof ExoPlayerControls);
        // No preferred source is set, so HD, listed first, is the one played.
        assertEquals(HD, spark.currentSource);
        assertEquals(HD, spark.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("News 24", spark.channelNameView.getText().toString());
        assertFalse(Spark.inMainPage);
        assertEquals(View.VISIBLE, spark.controlsLayout.getVisibility());
        assertEquals(View.VISIBLE, spark.loadingProgress.getVisibility());
        assertTrue(spark.player.isPlaying());

        // OK while playing pauses: playWhenReady drops to false both on the ExoPlayer and in
        // Spark's static copy.
        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(spark.exoPlayer.getPlayWhenReady());
        assertFalse(Spark.playWhenReady);
        assertFalse(spark.player.isPlaying());
        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        // A second OK plays on.
        assertTrue(spark.exoPlayer.getPlayWhenReady());

        // PlaybackStateListener, state 1: playing, so back goes to the menu (message 100)
        press(spark, KeyEvent.KEYCODE_BACK);
        // Back from playback leaves the player and shows the menu.
        assertTrue(Spark.inMainPage);
        assertEquals(View.VISIBLE, spark.menuLayout.getVisibility());

        // down shows the controls with the focus on their buttons: favourite, then fullscreen
        pickNews(spark);
        // This is the other press helper, SignInTest's, used after pickNews has played channel 101
        // again.
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(spark.favoriteButton.isFocused());
        // Right moves the focus from favourite to fullscreen, so the next OK toggles fullscreen.
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        // Each OK on fullscreen switches the player view between two resize modes and swaps the
        // button's icon to match.
        assertEquals(2, spark.playerView.getResizeMode());
        assertEquals(R.mipmap.fullscreen_icon_2x, mipmapOf(spark.fullscreenButton));
        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, spark.playerView.getResizeMode());
        assertEquals(R.mipmap.fullscreen_back_icon_2x, mipmapOf(spark.fullscreenButton));
        // stop leaves the ExoPlayer idle.
        spark.player.stop();
        assertEquals(Player.STATE_IDLE, spark.exoPlayer.getPlaybackState());
    }

    /** The player with the platform VideoView (playerType 0): path, pause and resume, the error listener, the loading bar. */
    @Test
    public void videoViewPlaysPausesResumesAndReportsErrors() throws Exception {
        // Set before playNews so the channel starts on the platform VideoView path.
        Spark.playerType = 0;
        Spark spark = playNews();
        // The shadow exposes the path, listeners and state the real VideoView keeps to itself.
        ShadowVideoView video = shadowOf(Spark.videoView);
        assertTrue(spark.player instanceof VideoViewControls);
        assertEquals(HD, video.getVideoPath());
        assertEquals(View.VISIBLE, Spark.videoView.getVisibility());
        assertTrue(spark.player.isPlaying());

        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(spark.player.isPlaying());
        press(spark, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("OK after pause plays on", spark.player.isPlaying());

        // the prepared listener ends the loading bar
        video.getOnPreparedListener().onPrepared(null);
        // The prepared callback is fired by hand with a null player. It clears loading and fills
        // the bar to its maximum.
        assertFalse(spark.loading);
        assertEquals(spark.loadingProgress.getMax(), spark.loadingProgress.getProgress());
        // The bar hides only after a delay, so 600 ms of looper time run first.
        idle(600);
        assertEquals(View.GONE, spark.loadingProgress.getVisibility());

        // the platform reports an error: PlayerErrorListener stops playback and notes the time
        assertTrue(video.getOnErrorListener().onError(null, 1, -1004));
        // errorTime only has to be set above zero; its exact clock value is not checked.
        assertTrue(spark.errorTime > 0);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    /** The buffered share of ExoPlayerControls shown as the seek bar's secondary progress. */
    @Test
    public void bufferedShareGoesToTheSeekBar() throws Exception {
        Spark spark = playNews();
        long[] length = {200_000}, buffered = {50_000};
        // A SimpleExoPlayer subclass whose length and buffered position come from the one-element
        // arrays, so the loop can change them between ticks.
        SimpleExoPlayer exo = new SimpleExoPlayer(new SimpleExoPlayer.Builder(spark)) {
            @Override public long getDuration() { return length[0]; }
            @Override public long getBufferedPosition() { return buffered[0]; }
            @Override public long getCurrentPosition() { return 0; }
        };
        // Spark's controls are replaced by ones over this player, while the same playerView is
        // kept.
        spark.player = new ExoPlayerControls(exo, spark.playerView);
        // Each row is length, buffered, expected percent. 50,000 of 200,000 is 25. 250,000 of
        // 200,000 is held at 100. An unset buffer or an unset length gives 0. A zero length with
        // nothing buffered gives 100. Nothing buffered of 200,000 gives 0.
        long[][] cases = {{200_000, 50_000, 25}, {200_000, 250_000, 100}, {200_000, C.TIME_UNSET, 0},
                {C.TIME_UNSET, 50_000, 0}, {0, 0, 100}, {200_000, 0, 0}};
        // The first up brings the controls up; the loop's own presses then keep them shown.
        press(spark, KeyEvent.KEYCODE_DPAD_UP);
        for (long[] c : cases) {
            length[0] = c[0];
            buffered[0] = c[1];
            press(spark, KeyEvent.KEYCODE_DPAD_UP);   // a key on the controls keeps them up
            idle(1000);   // their seek bar follows every second
            // The row's text is the assertion message, naming the failing case.
            assertEquals(Arrays.toString(c), c[2], spark.progressBar.getSecondaryProgress());
        }
        // Released here because releasePlayer frees only Spark's own exoPlayer.
        exo.release();
    }

    /** Dragging the seek bar pauses, and on release seeks to the touched share and plays on. */
    @Test
    public void touchingTheSeekBarSeeks() throws Exception {
        // On the VideoView path, the shadow can be given a length.
        Spark.playerType = 0;
        Spark spark = playNews();
        ShadowVideoView video = shadowOf(Spark.videoView);
        // A 100 s length with the bar's 0 to 100 range means bar progress 30 stands for 30,000 ms.
        video.setDuration(100_000);
        // Lets the bar pick up the new length and its laid-out size before it is touched.
        idle(100);
        SeekBar bar = spark.progressBar;
        // A touch needs a shown bar with width; a zero width would place every x at the start.
        assertTrue(bar.isShown() && bar.getWidth() > 0);
        float y = bar.getHeight() / 2f;
        // Track width without padding. Each x is the left padding plus a share of this width, so a
        // share of 0.3 lands on progress 30.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        long t = SystemClock.uptimeMillis();
        // Down at 10 %, then a move to 30 %: the drag, not the first touch, sets the target.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + width * 0.1f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getPaddingLeft() + width * 0.3f, y, 0));
        // During the drag, seeking is set and playback is paused, while the bar already reads 30.
        assertTrue(spark.seeking);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(30, bar.getProgress());
        // Lifting at the same 30 % ends the drag. 30 % of 100,000 ms is the 30,000 checked next.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getPaddingLeft() + width * 0.3f, y, 0));
        assertFalse(spark.seeking);
        assertEquals(30_000, spark.player.getCurrentPosition());
        // Playback resumes after the seek.
        assertTrue(spark.player.isPlaying());
    }

    /** Positions the hold asks for, one per 100 ms tick, and the position sought on release. */
    static List<Long> hold(Spark spark, int code, int ticks) {
        List<Long> seen = new ArrayList<>();
        key(spark, KeyEvent.ACTION_DOWN, code);
        // The first entry is the position right after the first down, one step away from the
        // start.
        seen.add(spark.progressHandler.position);
        for (int i = 1; i < ticks; i++) {
            // Every third tick another down arrives, as a held key's repeats would. The expected
            // lists show these repeats neither restart the scan nor add a step.
            if (i % 3 == 0) key(spark, KeyEvent.ACTION_DOWN, code); // the held key's repeats
            // Each 100 ms of looper time is one scan step.
            idle(100);
            seen.add(spark.progressHandler.position);
        }
        // Release seeks to the scanned position; 300 ms lets the seek land before the player is
        // read.
        key(spark, KeyEvent.ACTION_UP, code);
        idle(300);
        seen.add(spark.player.getCurrentPosition());
        return seen;
    }

    /** Holding right speeds up every third step (5 s, 9 s, 13 s) and stops at the end; left stops at 0. */
    @Test
    public void holdToSeekAcceleratesAndStopsAtTheEnds() throws Exception {
        Spark.playerType = 0;
        Spark spark = playNews();
        // A 100 s length keeps the steps and the stop at the end easy to read.
        shadowOf(Spark.videoView).setDuration(100_000);
        spark.player.seekTo(50_000);
        // From 50 s: 55 s at the press, then 60 s, then steps of 9 s to 69, 78 and 87 s. The next
        // step of 13 s would pass the end, so the scan stops at 100 s and stays there. Release
        // then seeks to 100 s.
        assertEquals(Arrays.asList(55_000L, 60_000L, 69_000L, 78_000L, 87_000L, 100_000L, 100_000L, 100_000L),
                hold(spark, KeyEvent.KEYCODE_DPAD_RIGHT, 7));
        // At the end the bar shows its full 100 and the scan is over.
        assertEquals(100, spark.progressBar.getProgress());
        assertFalse(spark.progressHandler.isScanning());

        spark.player.seekTo(50_000);
        // The rewind key mirrors this downwards: 45, 40, 31, 22 and 13 s, then held at 0 rather
        // than going below.
        assertEquals(Arrays.asList(45_000L, 40_000L, 31_000L, 22_000L, 13_000L, 0L, 0L, 0L),
                hold(spark, KeyEvent.KEYCODE_MEDIA_REWIND, 7));
        assertEquals(0, spark.progressBar.getProgress());

        // a stream without a length (live) is not scanned: the key goes on to the views
        shadowOf(Spark.videoView).setDuration(0);
        // With a zero length only a down is sent, and it must start no scan.
        key(spark, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFalse(spark.progressHandler.isScanning());
    }

    static String itemText(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        // Text of the view with this id in the row at position. The row must already be laid out,
        // or the holder lookup returns null.
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** MENU lists the sources; a choice wins over the preferred source, and then is what the channel plays. */
    @Test
    public void menuChoiceOverridesThePreferredSource() throws Exception {
        // An SD preference makes the channel start on SD rather than on HD, which is listed first.
        PlayerSettings.preferredSource = "SD";
        Spark spark = playNews();
        assertEquals(SD, spark.currentSource);
        // MENU opens the player menu; 100 ms lets its lists lay out rows so their holders exist.
        press(spark, KeyEvent.KEYCODE_MENU);
        idle(100);
        // HD is still listed first: the preference changes which source is chosen, not the order.
        assertEquals("HD", itemText(spark.sourceList, 0, R.id.source_name));
        spark.sourceList.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        assertEquals(HD, spark.currentSource);
        // The choice is stored per channel, keyed by the chid as a string.
        assertEquals("HD", ChannelManager.getInstance().sourceChoices.get("101"));
        assertEquals(View.GONE, spark.playerMenu.getVisibility());   // the player's keys work at once
        press(spark, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, spark.playerMenu.getVisibility());
        press(spark, KeyEvent.KEYCODE_BACK);
        // Channel 101 is played again; the stored HD choice now wins over the SD preference.
        pickNews(spark);
        assertEquals(HD, spark.currentSource);
        // After the replay the subtitle list still holds the channel's two tracks.
        assertEquals(2, spark.subtitleAdapter.getItemCount());
    }

    /** The subtitle menu lists the tracks by name; choosing one hands it to the player; the menu hides 5 s later. */
    @Test
    public void choosingASubtitleTrackHandsItToThePlayer() throws Exception {
        Spark spark = playNews();
        press(spark, KeyEvent.KEYCODE_MENU);
        idle(100);
        // Two tracks, shown by language name rather than by code.
        assertEquals(2, spark.subtitleAdapter.getItemCount());
        assertEquals("English", itemText(spark.subtitleList, 0, R.id.subtitle_name));
        assertEquals("Spanish", itemText(spark.subtitleList, 1, R.id.subtitle_name));

        // stopped, so that the stream's end (message 105) does not come in between
        spark.exoPlayer.stop();
        // 3 s pass with the player stopped, leaving 2 s of the menu's 5 s when the choice comes.
        idle(3000);
        spark.subtitleList.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        // The choice is kept both as a static index and as the track itself.
        assertEquals(1, Spark.trackIndex);
        assertEquals("es", spark.selectedTrack.getCode());
        // Only the chosen row is marked selected.
        assertTrue(spark.subtitleList.findViewHolderForAdapterPosition(1).itemView.isSelected());
        assertFalse(spark.subtitleList.findViewHolderForAdapterPosition(0).itemView.isSelected());
        // The choice rebuilds the media item. It keeps the HD address, now carries the Spanish
        // subtitle file, and the track selector prefers Spanish text.
        com.google.android.exoplayer2.MediaItem item = spark.exoPlayer.getCurrentMediaItem();
        assertEquals(HD, item.playbackProperties.uri.toString());
        assertEquals("es", item.playbackProperties.subtitles.get(0).language);
        assertEquals(AppConfig.SERVER + "/streams/news24-es.vtt", item.playbackProperties.subtitles.get(0).uri.toString());
        assertEquals(Arrays.asList("es"), spark.trackSelector.getParameters().preferredTextLanguages);
        // Stopped again so the rebuilt item's end does not cut into the wait.
        spark.exoPlayer.stop();

        // 6 s have passed since the menu opened, yet it still shows, because the choice reset the
        // timer.
        idle(3000);
        assertEquals("the choice restarts the 5 s", View.VISIBLE, spark.playerMenu.getVisibility());
        // 2.1 s more passes 5 s from the choice, and the menu is hidden.
        idle(2100);
        assertEquals(View.GONE, spark.playerMenu.getVisibility());
    }
}
