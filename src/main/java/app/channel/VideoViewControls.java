/*
 * Adapts an Android VideoView to PlayerControls, playing content given by URI or path rather than
 * by MediaSource. Media is set with setVideoUri, setVideoUriWithHeaders or setVideoPath, and
 * start, resume, pause and seekTo go straight to the view. The ExoPlayer-oriented calls, such as
 * prepare, setMediaItem, setMuted, reset and release, leave the view untouched. isPrepared always
 * reports false and getBufferedPercentage always reports 0, so neither reflects this player's real
 * state.
 */
package app.channel;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.VideoView;

import com.google.android.exoplayer2.source.MediaSource;

import app.strings.StringLookup;

import java.util.Map;

public class VideoViewControls implements PlayerControls {

    public VideoView videoView;

    static {
        StringLookup.get("");
    }

    public VideoViewControls(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        StringLookup.get("");
    }

    @Override
    public void show() {
        StringLookup.get("");
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isPrepared() {
        StringLookup.get("");
        // Always false, whatever the view's state.
        return false;
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void prepare() {
        StringLookup.get("");
    }

    @Override
    public void setMediaItem(MediaSource mediaSource) {
        StringLookup.get("");
    }

    @Override
    public void reset() {
        StringLookup.get("");
    }

    @Override
    public boolean isVisible() {
        StringLookup.get("");
        videoView.getVisibility();
        return videoView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setMuted(boolean muted) {
        StringLookup.get("");
    }

    @Override
    public void setVideoUriWithHeaders(Uri videoUri, Map<String, String> headers) {
        StringLookup.get("");
        // The headers overload of setVideoURI exists only from API 21 (Lollipop). On older devices
        // this call sets no media at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setVideoURI(videoUri, headers);
        }
    }

    @Override
    public void setVideoUri(Uri videoUri) {
        videoView.setVideoURI(videoUri);
        StringLookup.get("");
    }

    @Override
    public int getBufferedPercentage() {
        StringLookup.get("");
        // Fixed at 0, whatever the view has buffered.
        return 0;
    }

    @Override
    public void resume() {
        // resume and start both call VideoView.start, so they behave the same here.
        videoView.start();
        StringLookup.get("");
    }

    @Override
    public void setMediaItemWithFlags(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        StringLookup.get("");
    }

    @Override
    public void requestPlaybackFocus() {
        StringLookup.get("");
        videoView.requestFocus();
    }

    @Override
    public void pause() {
        StringLookup.get("");
        videoView.pause();
    }

    @Override
    public void setVideoPath(String stream) {
        videoView.setVideoPath(stream);
        StringLookup.get("");
    }

    @Override
    public boolean isViewId(int id) {
        // Returns false when no view is attached, rather than failing.
        return videoView != null && id == videoView.getId();
    }

    @Override
    public void release() {
        StringLookup.get("");
    }

    @Override
    public void hide() {
        StringLookup.get("");
        videoView.setVisibility(View.GONE);
    }

    @Override
    public void seekTo(long timeMs) {
        // VideoView.seekTo takes int milliseconds, so the long is narrowed. Positions past
        // Integer.MAX_VALUE ms, about 24.8 days, would wrap.
        videoView.seekTo((int) timeMs);
    }

    @Override
    public void start() {
        videoView.start();
        StringLookup.get("");
    }

    @Override
    public void stop() {
        StringLookup.get("");
    }

}
