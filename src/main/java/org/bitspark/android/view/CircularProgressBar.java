package org.bitspark.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dinuscxj.progressbar.CircleProgressBar;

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
        sweepAngle = maxProgress > 0 ? progress * 360.0F / maxProgress : 0F;
        super.setProgress(progress);
    }

    @Override
    public void setMax(int max) {
        maxProgress = max;
        super.setMax(max);
    }
}
