/*
 * Adds nothing to BaseChannelAdapter except a constructor that passes the context and mode
 * through.
 */
package app.episode;

import android.content.Context;

/** A group bar: a BaseChannelAdapter whose selection sends the group's message. */
public abstract class SelectableAdapter extends BaseChannelAdapter {

    public SelectableAdapter(Context context, int mode) {
        super(context, mode);
    }
}
