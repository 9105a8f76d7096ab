/*
 * When the search view gains focus, it sets pendingRestricted, highlights the search background
 * and refreshes the channel list. Non-empty search text filters channels through
 * LiveFragment.filterChannels, and empty text clears the list through setChannels with -1000.
 * Losing focus only resets the background to transparent.
 */
package app.live;

import android.view.View;

import com.p1s.abdeb6e03.R;

import java.util.ArrayList;

public class KeyboardFocusListener implements View.OnFocusChangeListener {
    public final LiveFragment owner;

    public KeyboardFocusListener(LiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            owner.pendingRestricted = true;
            owner.searchView.setBackgroundResource(R.drawable.kb_menu_item_bg_focused);
            if (!owner.searchEditText.getText().toString().isEmpty()) {
                LiveFragment.filterChannels(owner, owner.searchEditText.getText().toString());
            } else {
                owner.setChannels(new ArrayList<>(), -1000);
            }
        } else {
            owner.searchView.setBackgroundResource(R.color.transparency);
        }
    }
}
