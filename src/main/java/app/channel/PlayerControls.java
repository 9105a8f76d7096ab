/*
 * Common playback contract that lets callers drive either an ExoPlayer or a VideoView without
 * knowing which. Not every method affects both backends: the MediaSource methods reach only
 * ExoPlayerControls' player, and the URI and path setters reach only VideoViewControls' view.
 */
package app.channel;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.Map;

public interface PlayerControls {

    void setPlayWhenReady(boolean playWhenReady);

    void show();

    boolean isPrepared();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void prepare();

    void setMediaItem(MediaSource mediaSource);

    void reset();

    boolean isVisible();

    void setMuted(boolean muted);

    void setVideoUriWithHeaders(Uri videoUri, Map<String, String> headers);

    void setVideoUri(Uri videoUri);

    /**
     * Percentage from 0 to 100.
     */
    int getBufferedPercentage();

    void resume();

    void setMediaItemWithFlags(MediaSource mediaSource, boolean resetPosition, boolean resetState);

    void requestPlaybackFocus();

    void pause();

    void setVideoPath(String stream);

    boolean isViewId(int id);

    void release();

    void hide();

    /**
     * Position in milliseconds.
     */
    void seekTo(long timeMs);

    void start();

    void stop();

}
