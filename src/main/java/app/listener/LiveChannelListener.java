package app.listener;

import app.episode.ChannelAdapter2;

// Handed to a grid adapter so that a click on a title fetches its details for the screen.
public class LiveChannelListener implements ChannelAdapter2.ChannelItemListener {
    public final app.live.LiveFragment fragment;

    public LiveChannelListener(app.live.LiveFragment fragment) {
        this.fragment = fragment;
    }
}
