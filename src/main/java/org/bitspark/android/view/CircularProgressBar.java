/*
 * setProgress and setMax copy each value into a field before passing it to the library view, and
 * setProgress also works out the arc angle from the two. onVisibilityAggregated starts an animator
 * when the view becomes visible and none is running. It cancels and drops the animator when the
 * view is hidden, so at most one is alive per view, repeating every second until then.
 */
package org.bitspark.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.dinuscxj.progressbar.CircleProgressBar;

import app.ui.episode.ProgressAnimatorListener;

// The app's round progress view: the CircleProgressBar with its progress, maximum and arc angle kept in public fields.
public class CircularProgressBar extends CircleProgressBar {
    public int progress;
    public int maxProgress = 100;
    public float sweepAngle;

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        // The arc is the share of a full circle: progress 25 of max 100 gives 90 degrees. A max of
        // 0 or less gives 0 rather than an infinite or NaN angle.
        sweepAngle = maxProgress > 0 ? progress * 360.0F / maxProgress : 0F;
        super.setProgress(progress);
    }

    @Override
    public void setMax(int max) {
        // sweepAngle is not worked out again here, so it keeps the old maximum's angle until the
        // next setProgress.
        maxProgress = max;
        super.setMax(max);
    }

    public ValueAnimator animator;

    // While shown (a loading circle), the arc sweeps round: ProgressAnimatorListener moves it.
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible && animator == null) {
            // Runs from 0 to the maximum in force when it starts. A later setMax does not change
            // this range while it lives.
            animator = ValueAnimator.ofInt(0, maxProgress);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ProgressAnimatorListener(this));
            animator.start();
        } else if (!isVisible && animator != null) {
            animator.cancel();
            // Dropped after cancelling, so the next time the view is shown a fresh animator is
            // built.
            animator = null;
        }
    }
}
