/*
 * Each tab view is made focusable as it is added and selects its tab on gaining focus, which is
 * how D-pad moves switch pages. mediator is only read here, to detach the previous link when a new
 * pager comes. Creating the next TabLayoutMediator, attaching it and storing it in mediator falls
 * to the caller, before the next setupWithViewPager.
 */
package org.bitspark.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/** The season tabs: a TabLayout linked with a ViewPager2 through a TabLayoutMediator. */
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
    public void addTab(final Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // Needed so D-pad focus can land on the tab view at all.
        tab.view.setFocusable(true);
        tab.view.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The isSelected check stops focus coming back to the current tab from calling
                // select again.
                if (hasFocus && !tab.isSelected()) {
                    tab.select();
                }
            }
        });
    }

    /** Unlinks the tabs from the pager of the last mediator; the caller links them again through its own (mediator). */
    public void setupWithViewPager(ViewPager2 pager) {
        if (mediator != null) {
            // Detached first, so the old mediator no longer drives these tabs from its pager.
            mediator.detach();
        }
        // mediator is left as it was, still pointing at the detached one until the caller replaces
        // it.
        viewPager = pager;
    }
}
