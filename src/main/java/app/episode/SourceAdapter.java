/*
 * Lists a channel's playback sources, marks the selected one with an icon and wires each row's
 * click to SourceClickListener2. The selection lives in selectedPosition, and setSelectedPosition
 * redraws both the old and the new row. The listener must be set for a click to switch playback.
 * Focus goes down to source_layout, and left from the first row to layout_root.
 */
package app.episode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Helpers;

import com.p1s.abdeb6e03.R;

import java.util.List;

import org.bitspark.android.beans.ChannelBean;

import app.ui.ViewAdjuster;

public class SourceAdapter extends FocusAdapter {
    public int selectedPosition = 0;
    public List<ChannelBean.SourcesBean> sources;
    public SourceSelectionListener listener;

    public SourceAdapter(List<ChannelBean.SourcesBean> sources, Context context) {
        super(context);
        this.sources = sources;
    }

    public void setSelectedPosition(int position) {
        // The old index is saved first so both rows are redrawn; passing the current position just
        // redraws one row twice.
        int selected = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(selected);
        notifyItemChanged(this.selectedPosition);
    }

    @Override
    public int getItemCount() {
        // sources must not be null.
        return sources.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SourceViewHolder sourceViewHolder = (SourceViewHolder) holder;
        sourceViewHolder.nameView.setText(sources.get(position).getSubTitle());
        // The selected state shown here also decides whether the check icon is visible.
        sourceViewHolder.itemView.setSelected(this.selectedPosition == position);
        if (sourceViewHolder.itemView.isSelected()) {
            sourceViewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            sourceViewHolder.selectedIcon.setVisibility(View.GONE);
        }
        sourceViewHolder.itemView.setNextFocusDownId(R.id.source_layout);
        // Only the first row sends left focus out of the list; the others clear any override left
        // on a recycled view.
        if (position == 0)
            sourceViewHolder.itemView.setNextFocusLeftId(R.id.layout_root);
        else
            sourceViewHolder.itemView.setNextFocusLeftId(View.NO_ID);
        // The listener keeps the bind-time position, which setSelectedPosition later uses.
        sourceViewHolder.itemView.setOnClickListener(new SourceClickListener2(this, sourceViewHolder, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Helpers.inflate(parent, R.layout.item_new_source, parent, false);
        return new SourceViewHolder(view);
    }

    public class SourceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView selectedIcon;

        public SourceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.source_name);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
            ViewAdjuster.adjust(nameView, 3, 2);
            ViewAdjuster.adjust(selectedIcon, 3, 2);
            ViewAdjuster.adjust(itemView, 3, 2);
        }
    }

    /**
     * Declares no methods. SourceClickListener2 casts it to SparkCallbackHolder, so the listener
     * must be of that type.
     */
    public interface SourceSelectionListener {
    }
}
