/*
 * Labels each tab that TabLayoutMediator creates with its page number plus one, so position 0
 * reads "1" and position 2 reads "3".
 */
package app.ui.episode;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ChannelDialog.Builder owner;
    public final View view;

    public TabConfigurator(ChannelDialog.Builder owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // tabs are the seasons, numbered from 1
        tab.setText(String.valueOf(position + 1));
    }
}
