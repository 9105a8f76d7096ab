/*
 * Holds ViewListener callbacks and hands a view to each of them in insertion order. toString shows
 * the list's contents.
 */
package app.listeners;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.strings.StringLookup;
import app.viewevents.ViewListener;

public class ViewListenerList {

    public List<ViewListener> listeners = new ArrayList<>();

    /**
     * Runs on the caller's thread. Adding or removing a listener from inside onView would make the
     * for-each loop throw ConcurrentModificationException.
     */
    public void dispatchView(View view) {
        for(ViewListener listener: listeners) {
            listener.onView(view);
        }
    }

    @Override
    public String toString() {
        return StringLookup.resolve("") + listeners + "}";
    }
}
