/*
 * Links the seek bar to the player. Progress on the 0–100 scale becomes milliseconds as progress
 * times duration divided by 100, computed in long; for example, 40 on a 300000 ms stream gives
 * 120000 ms, and the label is formatted from 120 seconds. A touch pauses the player, shows the
 * controls, sets spark.seeking and cancels the pending hide message. While seeking, progress
 * changes only update the label. Releasing the touch resumes playback, clears the flag, restarts
 * the hide timer and seeks.
 */
package app.spark.listeners;

import android.widget.SeekBar;

import org.bitspark.android.Spark;

import app.util.AppUtils;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Spark spark;

    public ProgressSeekListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes that arrive while seeking is false are ignored.
        if (!spark.seeking)
            return;
        long ms = (long) seekBar.getProgress() * spark.player.getDuration() / 100L;
        int seekTo = (int) ms;
        spark.seekTimeText.setText(AppUtils.formatDuration(seekTo / 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        spark.player.pause();
        spark.showControls(true);
        long ms = (long) seekBar.getProgress() * spark.player.getDuration() / 100L;
        int seekTo = (int) ms;
        spark.seeking = true;
        spark.seekTimeText.setText(AppUtils.formatDuration(seekTo / 1000));
        Spark.handler.removeMessages(Spark.MSG_HIDE_CONTROLS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        spark.player.resume();
        spark.seeking = false;
        spark.resetHideTimer();
        long ms = (long) seekBar.getProgress() * spark.player.getDuration() / 100L;
        int seekTo = (int) ms;
        spark.player.seekTo(seekTo);
        spark.seekTimeText.setText(AppUtils.formatDuration(seekTo / 1000));
    }
}
