/*
 * Keeps left and right D-pad presses from moving focus off the ends of the season tab row. Left is
 * consumed on the first tab and Right on the last, and every other key returns false for normal
 * focus handling. With a single tab both directions are consumed. The tab position and tab count
 * are read on every key, so tabs added later are taken into account.
 */
package app.ui.episode;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.bitspark.android.view.LeanbackTabLayout;

public class TabKeyListener implements View.OnKeyListener {
    public final TabLayout.Tab tab;
    public final LeanbackTabLayout layout;

    public TabKeyListener(ChannelDialog.Builder builder, TabLayout.Tab tab, LeanbackTabLayout layout) {
        this.tab = tab;
        this.layout = layout;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && tab.getPosition() == 0) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && tab.getPosition() == layout.getTabCount() - 1) {
            return true;
        }
        return false;
    }
}
