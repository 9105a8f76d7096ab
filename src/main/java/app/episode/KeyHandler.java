/*
 * Contract for handling a key event on a view; returns true when consumed.
 */
package app.episode;

import android.view.KeyEvent;
import android.view.View;

public interface KeyHandler {

    boolean onKey(View v, int keyCode, KeyEvent event);
}
