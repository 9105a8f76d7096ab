/*
 * Click handler for KeyNavAdapter rows that moves both its selection and its target to the clicked
 * row.
 */
package app.episode;

import android.view.View;

public class ItemSelectListener implements View.OnClickListener {
    public final KeyNavAdapter adapter;

    public ItemSelectListener(KeyNavAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The old row is redrawn before the index changes, and the new row after it.
        adapter.notifyItemChanged(adapter.selectedPosition);
        adapter.targetPosition = adapter.recyclerView.getChildLayoutPosition(v);
        adapter.selectedPosition = adapter.recyclerView.getChildLayoutPosition(v);
        adapter.notifyItemChanged(adapter.selectedPosition);
    }
}
