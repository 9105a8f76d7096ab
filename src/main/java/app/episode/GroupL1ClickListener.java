package app.episode;

import android.view.View;

/**
 * A click on a top-level group row makes the adapter rebind the new row. That rebind is what sends
 * the group's subgroups.
 */
public class GroupL1ClickListener implements View.OnClickListener {

    public final GroupL1Adapter adapter;

    public GroupL1ClickListener(GroupL1Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // previous selection
        adapter.notifyItemChanged(adapter.selectedIndex);

        // Any focusIndex of zero or more makes the selected row use the focused background.
        adapter.focusIndex = adapter.recyclerView.getChildLayoutPosition(view);

        // new selection
        adapter.selectedIndex = adapter.recyclerView.getChildLayoutPosition(view);
        adapter.notifyItemChanged(adapter.selectedIndex);
    }
}
