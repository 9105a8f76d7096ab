/*
 * Holds the real screen size beside the fixed design size, so code can scale design pixels to the
 * screen. The shared instance is built once from the system display metrics.
 */
package app.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen size and the screen the app was designed for: a 1920x1080 TV at xhdpi (960x540 dp).
 * Sizes written in code are pixels of that screen; layouts are in dp of it.
 */
public class DisplayInfo {
    /**
     * The shared instance reads Resources.getSystem() once at class load, so later changes to the
     * display are not seen.
     */
    public static final DisplayInfo instance = new DisplayInfo(Resources.getSystem().getDisplayMetrics());

    public final int designWidth = 1920;
    public final int designHeight = 1080;
    public final float designDensity = 2f;
    public final int screenWidth;
    public final int screenHeight;
    public final float density;

    public DisplayInfo(DisplayMetrics metrics) {
        // a TV reports landscape; take the longer side as the width either way
        this.screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        this.screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        this.density = metrics.density;
    }
}
