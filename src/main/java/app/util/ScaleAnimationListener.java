/*
 * Resets a view's scale-animation tag to false when its animator finishes. Cancelling an Animator
 * also ends it, so the tag is cleared either way.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.p1s.abdeb6e03.R;

/** Clears the view's scale-animation mark when the scale-up ends. */
public class ScaleAnimationListener extends AnimatorListenerAdapter {
    public final View view;

    public ScaleAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setTag(R.id.scale_animator_id, Boolean.FALSE);
    }
}
