package app.live;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import java.util.Iterator;
import java.util.List;

import app.cache.CacheStore;
import app.episode.ChannelAdapter2;
import app.history.HistoryStore;
import app.strings.StringLookup;
import app.ui.episode.ChannelDialog;
import app.util.AppUtils;
import app.util.callback.ValueCallback;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;

public final class ChannelUpdateCallback implements ValueCallback {

    public final int position;
    public final ChannelCallback owner;
    public final ChannelBean channel;
    public final String key;

    public ChannelUpdateCallback(final ChannelCallback channelCallback, final String key, final ChannelBean channel, final int position) {
        this.owner = channelCallback;
        this.key = key;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public final void accept(final Object o) {
        final ChannelCallback channelCallback = this.owner;
        final String s = this.key;
        final ChannelBean channel = this.channel;
        final int position = this.position;
        final ChannelBean channel2 = (ChannelBean) o;
        channelCallback.fragment.loadedKeys.add(s);
        final List<ChannelBean.SourcesBean> sources = channel.getSources();
        final List<ChannelBean.SourcesBean> sources2 = channel2.getSources();
        // true when the fetched channel has the same source addresses
        boolean b = false;
        compared: {
            if (sources2 != null) {
                if (sources.size() == sources2.size()) {
                    int n = 0;
                    while (true) {
                        b = true;
                        if (n >= sources.size()) {
                            break compared;
                        }
                        final String address = sources.get(n).getAddress();
                        final String address2 = sources2.get(n).getAddress();
                        if (TextUtils.isEmpty(address) || !address.equals(address2)) {
                            break;
                        }
                        ++n;
                    }
                }
            }
            b = false;
        }
        if (b) {
            return;
        }
        final String tag = StringLookup.get("");
        final String message = StringLookup.get("");
        final boolean exiting = AppUtils.exiting;
        Log.i(tag, message);
        if ((ChannelDialog.Builder.currentDialog != null && ChannelDialog.Builder.currentDialog.isShowing()) ? true : false) {
            ChannelAdapter2.sharedState.updateChannel(channel2);
            synchronized (Spark.historyStore) {
                int n2 = 0;
                final Iterator<ChannelBean> iterator = HistoryStore.channels.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getChid() == channel2.getChid()) {
                        HistoryStore.channels.set(n2, channel2);
                    }
                    ++n2;
                }
                final CacheStore cache = Spark.cacheStore;
                final String cacheKey = HistoryStore.cacheKey;
                cache.remove(cacheKey);
                // kept for ten years, in seconds
                Spark.cacheStore.put(cacheKey, HistoryStore.channels, 315360000);
            }
            channelCallback.fragment.handleEvent(-5, null);
            final ChannelAdapter2 adapter = channelCallback.fragment.channelAdapter;
            if (position >= adapter.channels.size()) {
                final int lastIndex = adapter.channels.size() - 1;
                adapter.focusIndex = lastIndex;
                adapter.selectedIndex = lastIndex;
            }
            else {
                final int index = position;
                adapter.focusIndex = index;
                adapter.selectedIndex = index;
            }
            adapter.notifyItemChanged(adapter.selectedIndex);
        }
    }
}
