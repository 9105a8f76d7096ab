/*
 * Handles MediaPlayer errors. When Spark.playerType is 0, it logs the error codes with the current
 * source, stops the shared video view and records the error time in milliseconds. For other player
 * types it only returns true. Returning true tells MediaPlayer the error is handled.
 */
package app.spark.listeners;

import android.media.MediaPlayer;

import com.tencent.mars.xlog.Log;

import org.bitspark.android.Spark;

import app.strings.StringLookup;

public class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final Spark spark;

    public PlayerErrorListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (Spark.playerType == 0) {
            Log.i(StringLookup.decode(""), StringLookup.decode("") + what + StringLookup.decode("") + extra + StringLookup.decode("") + spark.currentSource);
            Spark.videoView.stopPlayback();
            spark.errorTime = System.currentTimeMillis();
            return true;
        } else
            return true;
    }
}
