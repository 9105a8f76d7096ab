/*
 * Repeats a rewind or fast-forward seek while the matching flag stays true, by reposting a
 * Runnable to the given Handler every 100 ms. Both runnables share position, duration and the step
 * state, and each tick passes the new position to updateProgress. A subclass must also implement
 * ProgressHandler, because the runnables cast this instance to it and would fail with
 * ClassCastException otherwise. Clearing the flag ends scanning at the next tick, since a run with
 * the flag false posts nothing.
 */
package app.channel;

import android.os.Handler;

import app.strings.StringLookup;

import app.spark.listeners.ProgressHandler;

public abstract class SeekHoldController {

    public String TAG = StringLookup.get("");

    public final Handler handler;
    public boolean rewinding = false;
    public boolean fastForwarding = false;
    public long position = 0;
    public final Runnable rewindRunnable = new Runnable() {
        public void run() {
            if (rewinding) {

                // Every third tick grows the step by seekStepIncrement. From the defaults, ticks
                // move 5, 5, 9, 9, 9, 13 seconds, and so on.
                if (accelerationCount == 2) {
                    seekStep = seekStep + seekStepIncrement;
                    accelerationCount = 0;
                } else {
                    accelerationCount++;
                }

                position -= (seekStep * 1000);
                // Clamped at 0, so a long hold rewinds to the start instead of going negative.
                if (position < 0) {
                    position = 0;
                }

                StringLookup.get("");

                StringLookup.get("");

                ((ProgressHandler) SeekHoldController.this).updateProgress(position);
                // Removing first leaves at most one pending copy of this runnable before the next
                // one is posted.
                handler.removeCallbacks(this);
                handler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Upper bound for fast forward, in the same milliseconds as position. Left at 0, it pins fast
     * forward to 0.
     */
    public long duration = 0;
    /**
     * Seconds moved per tick, multiplied by 1000 to match millisecond positions.
     */
    public int seekStep = 5;
    public int seekStepIncrement = 4;
    /**
     * Ticks since the last step increase, shared by both directions.
     */
    public int accelerationCount = 0;
    public final Runnable fastForwardRunnable = new Runnable() {
        public void run() {
            if (fastForwarding) {
                if (accelerationCount == 2) {
                    seekStep = seekStep + seekStepIncrement;
                    accelerationCount = 0;
                } else {
                    accelerationCount++;
                }

                position = position + (seekStep * 1000);
                // Clamped at duration, so fast forward stops at the end instead of running past
                // it.
                if (position > duration) {
                    position = duration;
                }

                ((ProgressHandler) SeekHoldController.this).updateProgress(position);

                StringLookup.get("");
                StringLookup.get("");

                handler.removeCallbacks(this);
                handler.postDelayed(this, 100);
            }

        }

        ;
    };

    public SeekHoldController(Handler handler) {
        this.handler = handler;
    }

    public boolean isScanning() {
        return rewinding || fastForwarding;
    }

}
