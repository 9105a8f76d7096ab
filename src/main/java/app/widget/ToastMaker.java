/*
 * Wraps a Toast made by make(); showing it is left to the caller.
 */
package app.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastMaker {
    public final Toast toast;

    public ToastMaker(Toast toast) {
        this.toast = toast;
    }

    public static ToastMaker make(Context context, CharSequence text, int duration) {
        return new ToastMaker(Toast.makeText(context, text, duration));
    }
}
