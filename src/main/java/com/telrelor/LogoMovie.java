/*
 * Keeps the most recently constructed LogoMovie in a static field, so code without a reference to
 * the view can load an image URL into it with Glide. A null or empty URL, or no view yet, does
 * nothing.
 */
package com.telrelor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

// The poster view of the episode dialog: setImageFromUrl shows the image at an address in the LogoMovie last created.
public class LogoMovie extends ImageView {
    public static LogoMovie current;

    public LogoMovie(Context context) {
        super(context);
        current = this;
    }

    public LogoMovie(Context context, AttributeSet attrs) {
        super(context, attrs);
        current = this;
    }

    public static void setImageFromUrl(String url) {
        if (current == null || url == null || url.isEmpty()) {
            return;
        }
        // Glide is tied to the application context, so the load is not bound to an activity's
        // lifecycle.
        Glide.with(current.getContext().getApplicationContext()).load(url).into(current);
    }
}
