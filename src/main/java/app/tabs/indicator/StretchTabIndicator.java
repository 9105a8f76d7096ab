/*
 * Moves a TabLayout indicator between two tabs by driving its left and right edges along different
 * curves, so it stretches and then shrinks. The edge on the side of the target tab follows a sine
 * ease-out, and the other edge follows the ease-in below. Top and bottom stay where they are.
 */
package app.tabs.indicator;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import app.animation.Interpolation;

public class StretchTabIndicator extends TabIndicatorInterpolator {

    /**
     * Ease-in curve from 0 at x 0 to 1 at x 1. It starts slowly; for example, x 0.5 gives about
     * 0.29.
     */
    public static float easeInSine(float x) {
        return (float) (1 - Math.cos((x * Math.PI) / 2));
    }

    @Override
    public void updateIndicatorForOffset(TabLayout tabLayout, View startTitle, View endTitle, float fraction, Drawable indicator) {
        RectF startRect = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, startTitle);
        RectF endRect = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, endTitle);

        float startLeftRatio, endLeftRatio;
        // When moving right, the left edge eases in while the right edge eases out, so the right
        // edge leads. At fraction 0.5 the left edge has covered about 29 percent of its distance
        // and the right edge about 71 percent. Moving left swaps the two curves.
        if (startRect.left < endRect.left) {
            startLeftRatio = easeInSine(fraction);
            endLeftRatio = (float) Math.sin((fraction * Math.PI) / 2);
        } else {
            startLeftRatio = (float) Math.sin((fraction * Math.PI) / 2);
            endLeftRatio = easeInSine(fraction);
        }

        indicator.setBounds(Interpolation.lerp((int) startRect.left, (int) endRect.left, startLeftRatio),
                indicator.getBounds().top,
                Interpolation.lerp((int) startRect.right, (int) endRect.right, endLeftRatio),
                indicator.getBounds().bottom);
    }
}
