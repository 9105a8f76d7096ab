/*
 * Normalises colours in setColor: nothing becomes null, and a single colour becomes two equal
 * stops, since LinearGradient needs at least two colours. Each setColor calls invalidate so onDraw
 * runs again. onDraw draws nothing while colours are null or the view has no size. Stroke width
 * and corner radius are fixed in the constructor from the screen density and are not changed
 * afterwards.
 */
package org.bitspark.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** Draws a rounded border in a gradient of the given colours; colour 0 draws none. */
public class GradientBorderView extends View {
    public int[] colors;
    public float borderWidth;
    public float radius;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();

    public GradientBorderView(Context context) {
        this(context, null);
    }

    public GradientBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // 3 dp and 9 dp. At a density of 2.0, that is a 6 px stroke and an 18 px radius.
        borderWidth = 3 * density;
        radius = 9 * density;
        paint.setStyle(Paint.Style.STROKE);
        // The paint keeps this width. Changing borderWidth later moves the inset in onDraw but not
        // the stroke itself.
        paint.setStrokeWidth(borderWidth);
    }

    public void setColor(int color) {
        // One colour becomes a two-stop gradient of that colour, drawing a plain border.
        colors = color == 0 ? null : new int[]{color, color};
        invalidate();
    }

    public void setColor(int[] colors) {
        this.colors = colors == null || colors.length == 0 ? null
                : colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float half = borderWidth / 2;
        // A stroke is centred on its path, so the rectangle is inset by half of it. Otherwise half
        // the border falls outside the view and is cut off. A 100 by 50 px view with a 6 px stroke
        // gives 3,3 to 97,47.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // A new shader on each draw, so the gradient follows the current size, running from the
        // top-left to the bottom-right corner.
        paint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), colors, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
