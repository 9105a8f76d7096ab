/*
 * Adapts a SimpleExoPlayer and its PlayerView to PlayerControls, so callers can drive ExoPlayer
 * playback with the same calls they use for a VideoView. Playback commands go to the player, and
 * visibility and focus go to the view. Both are public fields set in the constructor, and most
 * methods need them to be non-null. A source is loaded with setMediaItem or setMediaItemWithFlags,
 * and prepare then moves the player out of the idle state that isPrepared checks. release ends the
 * player and logs its identity and the registered library modules.
 */
package app.channel;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.util.Helpers;

import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.source.MediaSource;

import app.strings.StringLookup;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Map;

import com.google.android.exoplayer2.util.Util;

public class ExoPlayerControls implements PlayerControls {

    /**
     * Copies of the player's buffering and ready state codes, compared with getPlaybackState in
     * isPlaying.
     */
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;
    /**
     * The marker the player returns for an unknown time, equal to Long.MIN_VALUE + 1.
     * getBufferedPercentage reports 0 when either the position or the duration carries it.
     */
    private static final long TIME_UNSET = -9223372036854775807L;

    public SimpleExoPlayer player;
    public PlayerView playerView;

    static {
        StringLookup.get("");
    }

    public ExoPlayerControls(SimpleExoPlayer player, PlayerView playerView) {
        this.player = player;
        this.playerView = playerView;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        StringLookup.get("");
        player.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void show() {
        StringLookup.get("");
        playerView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isPrepared() {
        // Any state other than idle counts as prepared, so buffering, ready and ended all return
        // true.
        return player.getPlaybackState() != Player.STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        // Playing needs the intent to play plus a ready or buffering state. A finished item in the
        // ended state, or a paused ready player, returns false even though isPrepared is true.
        return isPrepared() && player.getPlayWhenReady() && (player.getPlaybackState() == STATE_READY || player.getPlaybackState() == STATE_BUFFERING);
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void prepare() {
        StringLookup.get("");
        player.prepare();
    }

    @Override
    public void setMediaItem(MediaSource mediaSource) {
        StringLookup.get("");
        // Passing true resets the position, so a new source starts from its default position
        // rather than where the previous one stopped.
        player.setMediaSource(mediaSource, true);
    }

    @Override
    public void reset() {
        StringLookup.get("");
    }

    @Override
    public boolean isVisible() {
        StringLookup.get("");
        return playerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setMuted(boolean muted) {
        StringLookup.get("");
        // Muting is done through player volume alone; stop sets the volume back to 1.
        player.setVolume(muted ? 0f : 1f);
    }

    @Override
    public void setVideoUriWithHeaders(Uri videoUri, Map<String, String> headers) {
        StringLookup.get("");
    }

    @Override
    public void setVideoUri(Uri videoUri) {
        StringLookup.get("");
    }

    @Override
    public int getBufferedPercentage() {
        long bufferedPosition = player.getBufferedPosition();
        long duration = player.getDuration();
        // Unknown times give 0 and a zero duration gives 100. Otherwise the integer ratio is
        // clamped to 0..100; for example, 30000 ms buffered of 120000 ms gives 3000000 / 120000 =
        // 25.
        int bufferedPercentage = (bufferedPosition == TIME_UNSET || duration == TIME_UNSET) ? 0
                : duration == 0 ? 100
                : Util.constrainValue((int) ((bufferedPosition * 100) / duration), 0, 100);
        return bufferedPercentage;
    }

    @Override
    public void resume() {
        player.setPlayWhenReady(true);
        StringLookup.get("");
    }

    @Override
    public void setMediaItemWithFlags(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        StringLookup.get("");
        // With resetPosition false, the current playback position is kept across the source swap.
        player.setMediaSource(mediaSource, resetPosition);
    }

    @Override
    public void requestPlaybackFocus() {
        StringLookup.get("");
        playerView.requestFocus();
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
        StringLookup.get("");
    }

    @Override
    public void setVideoPath(String stream) {
        StringLookup.get("");
    }

    @Override
    public boolean isViewId(int id) {
        // Returns false when no view is attached, rather than failing.
        return playerView != null && id == playerView.getId();
    }

    @Override
    public void release() {
        StringLookup.get("");
        // releases the audio focus, the wake lock, the playback thread, the surface and the media source
        player.release();
        // After release, builds an info log line holding the player's identity hash in hex, the
        // device debug info and the registered ExoPlayer modules.
        String tag = StringLookup.get("");
        StringBuilder builder = new StringBuilder();
        builder.append(StringLookup.get(""));
        builder.append(Integer.toHexString(System.identityHashCode(player)));
        builder.append(StringLookup.get(""));
        builder.append(StringLookup.get(""));
        builder.append(StringLookup.get(""));
        Helpers.append(builder, Util.DEVICE_DEBUG_INFO, "");
        String modulesString;
        // Reads the module list while holding the ExoPlayerLibraryInfo class lock.
        synchronized (ExoPlayerLibraryInfo.class) {
            modulesString = ExoPlayerLibraryInfo.registeredModules();
        }
        Log.i(tag, builder.append(modulesString).append(StringLookup.get("")).toString());
    }

    @Override
    public void hide() {
        StringLookup.get("");
        playerView.setVisibility(View.GONE);
    }

    @Override
    public void seekTo(long timeMs) {
        // Seeks within the window that is playing now, so timeMs is a millisecond offset into that
        // item.
        player.seekTo(player.getCurrentWindowIndex(), timeMs);
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void stop() {
        StringLookup.get("");
        player.stop();
        // Stopping also undoes setMuted(true), so the next playback starts audible.
        player.setVolume(1f);
    }

}
