/*
 * Observes an integer state and maps each code to a playback action on Spark. For codes 1 and 2,
 * if the player is playing and playWhenReady is set, MSG_BACK_TO_ROOT is posted to the shared
 * handler. Otherwise code 1 runs the back-press handling and code 2 posts MSG_RECONNECT. Codes 3
 * and 4 push the current playing and playWhenReady flags into the program fragment's channel
 * adapter and the detail fragment's state adapter.
 */
package app.spark.listeners;

import androidx.lifecycle.Observer;

import com.tencent.mars.xlog.Log;

import org.bitspark.android.Spark;

import app.channel.StateObserver;
import app.episode.BaseChannelAdapter;
import app.strings.StringLookup;
import app.util.AppUtils;

public class PlaybackStateListener implements StateObserver, Observer {
    public final Spark spark;

    public PlaybackStateListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onChanged(Object state) {
        // Codes other than 1 to 4 match no case and have no effect.
        switch ((Integer) state) {
            case 1:
                if (spark.player.isPlaying() && Spark.playWhenReady)
                    Spark.handler.sendEmptyMessage(Spark.MSG_BACK_TO_ROOT);
                else {
                    Log.i(StringLookup.decode(""), StringLookup.decode(""));
                    AppUtils.handleBackPress(spark);
                }
                break;
            case 2:
                if (spark.player.isPlaying() && Spark.playWhenReady)
                    Spark.handler.sendEmptyMessage(Spark.MSG_BACK_TO_ROOT);
                else
                    Spark.handler.sendEmptyMessage(Spark.MSG_RECONNECT);
                break;
            case 3:
                BaseChannelAdapter adapter = spark.programFragment.channelAdapter;
                // The program fragment's channel adapter may be null, and state 3 is then skipped.
                if (adapter != null) {
                    adapter.updateState(spark.player.isPlaying(), Spark.playWhenReady);
                }
                break;
            case 4:
                spark.detailFragment.stateAdapter.updateState(spark.player.isPlaying(), Spark.playWhenReady);
                break;
        }
    }
}
