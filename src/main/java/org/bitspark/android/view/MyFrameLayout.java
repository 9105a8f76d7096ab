/*
 * Adds nothing to FrameLayout's behaviour. It overrides no method and only keeps a public callback
 * field, typed to an interface with no methods.
 */
package org.bitspark.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Spark's root frame; Spark hands it its callback. */
public class MyFrameLayout extends FrameLayout {
    public Callback callback;

    /**
     * Declares no methods, so any object that implements it can be stored.
     */
    public interface Callback {
    }

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
