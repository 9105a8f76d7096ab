/*
 * Scales layout sizes written for a design screen to the real screen held in DisplayInfo.instance,
 * either as a plain pixel ratio or by comparing sizes in dp. Both methods read
 * DisplayInfo.instance on every call, so it must be filled before the first view is adjusted.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import app.display.DisplayInfo;

/**
 * Fits sizes made for the design screen (DisplayInfo) to the real screen.
 * scale(px) converts a length in pixels of the design screen. adjust(view, parts, base) rescales a view laid
 * out in dp by the ratio of this screen's dp size to the design's: parts is a bit set of SIZE (layout width
 * and height), MARGIN and PADDING; base is a bit set of WIDTH and HEIGHT naming the ratio used (both: the
 * smaller one). On a screen of the design's dp size nothing changes.
 */
public final class ViewAdjuster {
    public static final int SIZE = 1;
    public static final int MARGIN = 2;
    public static final int PADDING = 4;
    public static final int WIDTH = 1;
    public static final int HEIGHT = 2;

    /** A length of the design screen in pixels of this screen, after the width ratio. */
    public static int scale(int designPixels) {
        DisplayInfo info = DisplayInfo.instance;
        // The cast makes the division a float division before rounding. For example, with a design
        // width of 1920, a screen width of 1280 and an input of 30, the result is round(30 * 1280
        // / 1920) = 20.
        return Math.round(designPixels * (float) info.screenWidth / info.designWidth);
    }

    /** This screen's size in dp over the design screen's, by width, height or the smaller of both. */
    public static float ratio(int base) {
        DisplayInfo info = DisplayInfo.instance;
        // Each side is converted to dp before comparing. A screen 960 dp wide against a design
        // 1280 dp wide gives a width ratio of 0.75.
        float byWidth = (info.screenWidth / info.density) / (info.designWidth / info.designDensity);
        float byHeight = (info.screenHeight / info.density) / (info.designHeight / info.designDensity);
        // With both bits set, the smaller ratio is used so the scaled layout fits in both
        // directions.
        if ((base & WIDTH) != 0 && (base & HEIGHT) != 0) {
            return Math.min(byWidth, byHeight);
        }
        // A base with neither bit set falls through to the width ratio.
        return (base & HEIGHT) != 0 ? byHeight : byWidth;
    }

    public static void adjust(View view, int parts, int base) {
        if (view == null) {
            return;
        }
        float ratio = ratio(base);
        // An exact ratio of 1 leaves the view untouched. Otherwise each call multiplies the view's
        // current values, so calling it twice on the same view scales it twice.
        if (ratio == 1f) {
            return;
        }
        // Padding is scaled before the layout-params check, so a view that is not yet attached to
        // a parent still gets its padding scaled.
        if ((parts & PADDING) != 0) {
            view.setPadding(px(view.getPaddingLeft(), ratio), px(view.getPaddingTop(), ratio),
                    px(view.getPaddingRight(), ratio), px(view.getPaddingBottom(), ratio));
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if ((parts & SIZE) != 0) {
            // MATCH_PARENT and WRAP_CONTENT are negative and stay as they are
            if (params.width > 0) {
                // A positive dp size is rescaled; a zero size stays zero.
                params.width = px(params.width, ratio);
            }
            if (params.height > 0) {
                params.height = px(params.height, ratio);
            }
        }
        // Margins only exist on MarginLayoutParams; with any other params the MARGIN bit is
        // ignored.
        if ((parts & MARGIN) != 0 && params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.setMargins(px(margins.leftMargin, ratio), px(margins.topMargin, ratio),
                    px(margins.rightMargin, ratio), px(margins.bottomMargin, ratio));
        }
        // Setting the params again is what makes the view lay itself out anew with the changed
        // width, height and margins.
        view.setLayoutParams(params);
    }

    private static int px(int designPixels, float ratio) {
        // Rounds to the nearest pixel, so 15 at a ratio of 0.75 (11.25) becomes 11.
        return Math.round(designPixels * ratio);
    }
}
