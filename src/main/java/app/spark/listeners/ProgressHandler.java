/*
 * Extends SeekHoldController with a method that moves the playback progress bar and time label to
 * a position given in milliseconds. It returns early for a negative position or a zero duration,
 * which also avoids dividing by zero.
 */
package app.spark.listeners;

import android.os.Handler;
import android.view.View;

import org.bitspark.android.Spark;

import app.channel.SeekHoldController;
import app.util.AppUtils;

public class ProgressHandler extends SeekHoldController {
    public final Spark spark;

    public ProgressHandler(Spark spark, Handler handler) {
        super(handler);
        this.spark = spark;
    }

    public void updateProgress(long position) {
        if (position < 0)
            return;
        if (spark.player.getDuration() == 0L)
            return;
        // Progress is a percentage of the duration; for example, 30000 ms of 120000 ms gives 25.
        spark.progressBar.setProgress((int) (position * 100L / spark.player.getDuration()));
        spark.progressTimeText.setText(AppUtils.formatDuration((int) (position / 1000L)));
        // Keep the time label centred above the seek bar thumb
        float p = spark.progressBar.getX() + spark.progressBar.getThumb().getBounds().centerX() - spark.progressTimeText.getWidth() / 2.0f + 20.0f;
        spark.progressTimeText.setX(p);
        // Labels narrower than 84 pixels are hidden rather than drawn.
        if (spark.progressTimeText.getWidth() < 84)
            spark.progressTimeText.setVisibility(View.INVISIBLE);
        else
            spark.progressTimeText.setVisibility(View.VISIBLE);
    }
}
