/*
 * Toggles an EPG group between expanded and collapsed on click, and always returns true so the
 * list's own toggle does not also run.
 */
package app.live;

import android.view.View;
import android.widget.ExpandableListView;

public class GroupClickListener implements  ExpandableListView.OnGroupClickListener {
    public final LiveFragment owner;

    public GroupClickListener(LiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Only the adapter's expandedGroup records the choice in autoExpand: collapsing it sets
        // false and expanding it sets true. Other groups toggle without touching the flag.
        if (groupPosition == owner.epgAdapter.expandedGroup) {
            if (parent.isGroupExpanded(owner.epgAdapter.expandedGroup)) {
                parent.collapseGroup(owner.epgAdapter.expandedGroup);
                owner.epgAdapter.autoExpand = false;
            } else {
                parent.expandGroup(owner.epgAdapter.expandedGroup);
                owner.epgAdapter.autoExpand = true;
            }
        } else {
            if (parent.isGroupExpanded(groupPosition))
                parent.collapseGroup(groupPosition);
            else
                parent.expandGroup(groupPosition);
        }
        return true;
    }
}
