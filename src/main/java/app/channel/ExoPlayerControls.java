package app.channel;

import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;

import source.MediaSource;

import strings.StringLookup;
import playback.ExoPlayerImpl;
import playback.LibraryInfo;
import playback.NoisyAudioReceiver;
import playback.PlaybackThread;
import playback.PlayerSession;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import util.Util;

public class ExoPlayerControls implements PlayerControls {

    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;
    private static final long TIME_UNSET = -9223372036854775807L;

    public ExoPlayerImpl player;
    public PlayerView playerView;

    static {
        StringLookup.get("");
    }

    public ExoPlayerControls(ExoPlayerImpl player, PlayerView playerView) {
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
        return player.isPrepared();
    }

    @Override
    public boolean isPlaying() {
        return isPrepared() && (player.getPlaybackState() == STATE_READY || player.getPlaybackState() == STATE_BUFFERING);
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
        player.setMediaItemWithFlags(mediaSource, true, true);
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
        player.setMuted(muted);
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
        int bufferedPercentage = (bufferedPosition == TIME_UNSET || duration == TIME_UNSET) ? 0
                : duration == 0 ? 100
                : Util.clamp((int) ((bufferedPosition * 100) / duration), 0, 100);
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
        player.setMediaItemWithFlags(mediaSource, resetPosition, resetState);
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
        return playerView != null && id == playerView.getId();
    }

    @Override
    public void release() {
        StringLookup.get("");
        player.verifyApplicationThread();
        NoisyAudioReceiver noisyAudioReceiver = player.noisyAudioReceiver;
        if (noisyAudioReceiver.registered) {
            noisyAudioReceiver.context.unregisterReceiver(noisyAudioReceiver.receiver);
            noisyAudioReceiver.registered = false;
        }
        player.focusManager.release(true);
        // null check
        player.wakeLock.getClass();
        PlayerSession session = player.session;
        String tag = PlayerSession.TAG;
        StringBuilder builder = new StringBuilder();
        builder.append(StringLookup.get(""));
        builder.append(Integer.toHexString(System.identityHashCode(session)));
        builder.append(StringLookup.get(""));
        builder.append(StringLookup.get(""));
        builder.append(StringLookup.get(""));
        android.support.v4.media.a_2.z(builder, Util.DEVICE_INFO, "");
        HashSet<String> modules = LibraryInfo.modules;
        String modulesString;
        synchronized (LibraryInfo.class) {
            modulesString = LibraryInfo.modulesString;
        }
        Log.i(tag, builder.append(modulesString).append(StringLookup.get("")).toString());
        PlaybackThread playbackThread = session.playbackThread;
        synchronized (playbackThread) {
            if (!playbackThread.released && playbackThread.thread.isAlive()) {
                playbackThread.handler.sendEmptyMessage(7);
                // Wait until the playback thread reports that it has released
                boolean interrupted = false;
                while (!playbackThread.released) {
                    try {
                        playbackThread.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        session.eventHandler.removeCallbacksAndMessages(null);
        session.state = session.createResetState(false, false, false, 1);
        player.removeSurfaceCallbacks();
        Surface surface = player.surface;
        if (surface != null) {
            if (player.ownsSurface) {
                surface.release();
            }
            player.surface = null;
        }
        MediaSource mediaSource = player.mediaSource;
        if (mediaSource != null) {
            mediaSource.removeEventListener(player.eventListener);
            player.mediaSource = null;
        }
        if (player.priorityTaskActive) {
            throw null;
        }
        player.eventDispatcher.removeListener(player.eventListener);
        player.cues = Collections.emptyList();
    }

    @Override
    public void hide() {
        StringLookup.get("");
        playerView.setVisibility(View.GONE);
    }

    @Override
    public void seekTo(long timeMs) {
        player.seekTo(player.getCurrentWindowIndex(), timeMs);
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void stop() {
        StringLookup.get("");
        player.setMuted(false);
    }

}
