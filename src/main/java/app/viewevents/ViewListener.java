/*
 * A callback interface with one method that receives a view.
 */
package app.viewevents;

import android.view.View;

public interface ViewListener {
    void onView(View view);
}
