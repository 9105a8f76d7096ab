// Stand-in for dinuscxj's CircleProgressBar (com.dinuscxj.progressbar, not served by any registry): a view drawing its progress as an arc.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    public int mProgress;
    public int mMax = 100;
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF mRect = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Only View reads attrs here; unlike the library's view, its own XML attributes such as stroke
     * width, colors and style are ignored.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        mPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float sweep = mMax > 0 ? 360f * Math.min(mProgress, mMax) / mMax : 0f;
        canvas.drawArc(mRect, -90f, sweep, false, mPaint);
    }
}
