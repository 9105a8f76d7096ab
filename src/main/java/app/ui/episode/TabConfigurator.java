package app.ui.episode;

import android.view.View;

import com.google.android.material.tabs.TabLayoutMediator;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ChannelDialog.Builder owner;
    public final View view;

    public TabConfigurator(ChannelDialog.Builder owner, View view) {
        this.owner = owner;
        this.view = view;
    }
}
