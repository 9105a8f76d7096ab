/*
 * An abstract base for indicator motion. Subclasses set the indicator drawable's bounds for a
 * given fraction of a move between two tabs. The static helper supplies each tab's span in the
 * tab's parent coordinates. With a full-width indicator, or a tab that is not a ViewGroup, the
 * span is the tab's own bounds; otherwise it is centred on the tab's visible children.
 */
package app.tabs.indicator;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * Moves a TabLayout's selection indicator between two tabs. (Material 1.4.0 keeps its own interpolator
 * package-private, so the app's indicators extend this one.)
 */
public abstract class TabIndicatorInterpolator {

    /** Sets the indicator's bounds for a move from startTitle to endTitle that is fraction done. */
    public abstract void updateIndicatorForOffset(TabLayout tabLayout, View startTitle, View endTitle, float fraction, Drawable indicator);

    /** The indicator's span under a tab: the whole tab, or its visible content when the indicator is not full width. */
    public static RectF calculateIndicatorWidthForTab(TabLayout tabLayout, View tab) {
        // A null tab yields an empty rectangle at the origin.
        if (tab == null) {
            return new RectF();
        }
        if (!tabLayout.isTabIndicatorFullWidth() && tab instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tab;
            // Sentinels let the first visible child set both edges. If no child qualifies they
            // stay crossed, so right > left fails and the whole tab is used.
            int left = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.getWidth() > 0) {
                    left = Math.min(left, child.getLeft());
                    right = Math.max(right, child.getRight());
                }
            }
            if (right > left) {
                // The span is never narrower than 24 dp. At density 2.0 that is 48 px, so a 40 px
                // label gets a 48 px span.
                float minWidth = 24 * tab.getResources().getDisplayMetrics().density;
                float width = Math.max(right - left, minWidth);
                // Child edges are relative to the tab, so tab.getLeft() moves the centre into the
                // parent's coordinates. For a tab at 100 with children spanning 10 to 50, the
                // centre is 130 and a 48 px span runs from 106 to 154.
                float center = tab.getLeft() + (left + right) / 2f;
                return new RectF(center - width / 2, tab.getTop(), center + width / 2, tab.getBottom());
            }
        }
        return new RectF(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
    }
}
