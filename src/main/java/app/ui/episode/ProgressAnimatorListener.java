/*
 * Copies each animation frame's value into a CircularProgressBar's progress and sweep angle, then
 * pushes the progress to the bar.
 */
package app.ui.episode;

import android.animation.ValueAnimator;

import org.bitspark.android.view.CircularProgressBar;

public class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressBar progressBar;

    public ProgressAnimatorListener(CircularProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; any other type
        // fails this cast.
        progressBar.progress = (int) animation.getAnimatedValue();
        // The angle is the progress share of a full circle, so 25 of 100 gives 90 degrees. The
        // float factor makes the division fractional, and a maxProgress of 0 yields infinity or
        // NaN.
        progressBar.sweepAngle = progressBar.progress * 360.0F / progressBar.maxProgress;
        progressBar.setProgress(progressBar.progress);
    }
}
