/*
 * Timer task that sets the loading bar to the time elapsed since startTime, as returned by
 * AppUtils.elapsedSince. If loading has ended, or the current channel's level is 18 or more, it
 * instead sets the bar to 100 with a maximum of 100 on that run.
 */
package app.spark.listeners;

import java.util.TimerTask;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;

import app.channel.ChannelManager;
import app.util.AppUtils;

public class ProgressTimerTask extends TimerTask {
    public final Spark spark;
    public final Long startTime;

    public ProgressTimerTask(Spark spark, Long startTime) {
        this.spark = spark;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        ChannelBean currentChannel = ChannelManager.getInstance().currentChannel;
        if ((currentChannel != null && currentChannel.getLevel() >= 18) || !spark.loading) {
            spark.loadingProgress.setProgress(100);
            spark.loadingProgress.setMax(100);
            return;
        }

        spark.loadingProgress.setProgress((int) AppUtils.elapsedSince(startTime));
    }
}
