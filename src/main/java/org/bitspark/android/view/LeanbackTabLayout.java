package org.bitspark.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/** The season tabs: a TabLayout set up with a ViewPager2 through a TabLayoutMediator. */
public class LeanbackTabLayout extends TabLayout {
    public ViewPager2 viewPager;
    public TabLayoutMediator mediator;

    public LeanbackTabLayout(Context context) {
        super(context);
    }

    public LeanbackTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeanbackTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With the remote, a tab that gets the focus is selected (its season page shows). */
    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        tab.view.setFocusable(true);
        tab.view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !tab.isSelected()) {
                tab.select();
            }
        });
    }

    /** Links the tabs with the pager; without an adapter yet, the caller's own mediator links them. */
    public void setupWithViewPager(ViewPager2 pager) {
        if (mediator != null) {
            mediator.detach();
            mediator = null;
        }
        viewPager = pager;
        if (pager != null && pager.getAdapter() != null) {
            mediator = new TabLayoutMediator(this, pager, (tab, position) -> tab.setText(String.valueOf(position + 1)));
            mediator.attach();
        }
    }
}
