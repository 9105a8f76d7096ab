/*
 * Toggles the current channel in the favorites set when clicked, after first resetting the hide
 * timer. The channel id is looked up in ChannelRegistry.favoriteIds. If present, it is removed. If
 * absent, it is added, but only when the channel's level is below 18; otherwise nothing happens
 * and no toast appears. Each change shows a short toast with the channel name, writes the whole
 * set back to a string-set preference and calls ChannelRegistry.update().
 */
package app.spark.listeners;

import android.view.View;
import android.widget.Toast;

import com.p1s.abdeb6e03.R;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;

import app.channel.ChannelManager;
import app.data.ChannelRegistry;
import app.strings.StringLookup;
import app.util.AppUtils;
import app.widget.ToastMaker;

public class FavoriteClickListener implements View.OnClickListener {
    public final Spark spark;

    public FavoriteClickListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onClick(final View v) {
        spark.resetHideTimer();
        final ChannelBean currentChannel = ChannelManager.getInstance().currentChannel;
        // Ids are kept as strings, so the lookup, add and remove all convert the chid the same
        // way.
        if (ChannelRegistry.favoriteIds.contains("" + currentChannel.getChid())) {
            ToastMaker.make(spark,
                currentChannel.getName().getInit() + " " + spark.getString(R.string.remove_fav),
                Toast.LENGTH_SHORT
            ).toast.show();
            ChannelRegistry.favoriteIds.remove("" + currentChannel.getChid());
            AppUtils.putStringSetPref(
                StringLookup.decode(""),
                ChannelRegistry.favoriteIds
            );
            ChannelRegistry.update();
        } else if (currentChannel.getLevel() < 18) {
            ToastMaker.make(spark,
                currentChannel.getName().getInit() + " " + spark.getString(R.string.favorited),
                Toast.LENGTH_SHORT
            ).toast.show();
            ChannelRegistry.favoriteIds.add("" + currentChannel.getChid());
            AppUtils.putStringSetPref(
                StringLookup.decode(""),
                ChannelRegistry.favoriteIds
            );
            ChannelRegistry.update();
        }
    }
}
