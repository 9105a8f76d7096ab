/*
 * Switches a TabLayout indicator by fading rather than sliding. During the first half of a tab
 * change it fades out over the start tab; during the second half it fades in over the end tab.
 */
package app.tabs.indicator;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import app.animation.Interpolation;

public class FadeTabIndicator extends TabIndicatorInterpolator {

    @Override
    public void updateIndicatorForOffset(TabLayout tabLayout, View startTitle, View endTitle, float fraction, Drawable indicator) {
        // The indicator sits over the start tab below fraction 0.5 and over the end tab from 0.5
        // on, so it jumps tabs while invisible.
        RectF tabRect = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, fraction < 0.5 ? startTitle : endTitle);

        float alpha;
        if (fraction < 0.5f) {
            alpha = Interpolation.lerpInRange(1f, 0f, 0f, 0.5f, fraction);
        } else {
            alpha = Interpolation.lerpInRange(0f, 1f, 0.5f, 1f, fraction);
        }

        indicator.setBounds((int) tabRect.left, indicator.getBounds().top,
                (int) tabRect.right, indicator.getBounds().bottom);
        // Alpha in the range 0 to 1 is scaled to Drawable's 0 to 255 range; for example, 0.5
        // becomes 127.
        indicator.setAlpha((int) (alpha * 255));
    }
}
