/*
 * On show, moves focus to the first season tab once per dialog. The first call clears the
 * pendingFocus flag on the shared current dialog, so later shows leave focus where it is. Nothing
 * happens when the seasons tab row is hidden, as it is for channels with one season or none.
 */
package app.ui.episode;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.p1s.abdeb6e03.R;

import org.bitspark.android.view.LeanbackTabLayout;

public class DialogShowListener implements DialogInterface.OnShowListener {
    public final ChannelDialog.Builder builder;

    public DialogShowListener(ChannelDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        //Focus the first season tab
        if (!ChannelDialog.Builder.currentDialog.pendingFocus) {
            return;
        }
        ChannelDialog.Builder.currentDialog.pendingFocus = false;
        LeanbackTabLayout layout = builder.contentView.findViewById(R.id.seasons);
        if (layout.getVisibility() != View.VISIBLE) {
            return;
        }
        TabLayout.Tab tab = layout.getTabAt(0);//use the 0th tab
        if (tab != null) {
            tab.view.requestFocus();
            // Both calls are made so the tab gets focus whether or not the device is in touch
            // mode.
            tab.view.requestFocusFromTouch();
        }
    }
}
