/*
 * Binds a grid item listener to one LiveFragment. attach gives each new ChannelAdapter2 a fresh
 * one that points to this screen.
 */
package app.listener;

import app.episode.ChannelAdapter2;
import app.live.LiveFragment;

// Handed to a grid adapter so that a click on a title fetches its details for the screen.
public class LiveChannelListener implements ChannelAdapter2.ChannelItemListener {
    public final LiveFragment fragment;

    public LiveChannelListener(LiveFragment fragment) {
        this.fragment = fragment;
    }
}
