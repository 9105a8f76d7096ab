/*
 * Resolves a color resource to its ARGB int for the given context's theme.
 */
package app.ui;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ColorUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
