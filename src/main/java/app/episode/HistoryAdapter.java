/*
 * Shows viewing-history entries in a RecyclerView whose remote-control key handling comes from
 * KeyNavAdapter. The constructor starts the filter once. Android's Filter runs performFiltering
 * off the UI thread and then publishResults on it, which swaps items for a copy. That copy drops
 * entries whose channel or source is no longer known and, unless restricted content is unlocked,
 * entries rated 18 or above. onBindViewHolder reads the base class's selectedPosition and
 * targetPosition to paint the focused row. Clicks are handed to HistoryClickListener with the
 * bound entry.
 */
package app.episode;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Helpers;

import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.HistoryBean;
import org.bitspark.android.types.ContentType;

import app.data.ChannelLevels;
import app.data.ChannelQuery;
import app.data.ChannelRegistry;
import app.ui.ViewAdjuster;
import app.strings.StringLookup;

public class HistoryAdapter extends KeyNavAdapter<HistoryAdapter.HistoryViewHolder> implements Filterable {
    /**
     * Passed to the base class as navMode as well, so it also chooses the arrow-key layout rules.
     */
    public ContentType listType;
    public List<HistoryBean> items;
    /**
     * Formats the visit time in timeView; its pattern comes from StringLookup.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat(StringLookup.lookup(""), Locale.getDefault());

    static {
        StringLookup.lookup("");
    }

    public HistoryAdapter(List<HistoryBean> items, ContentType type, Context context) {
        super(context, type);
        this.listType = type;
        this.items = items;
        // The constraint is ignored by performFiltering, so this only applies the level and
        // availability rules; until publishResults runs, items still holds the unfiltered list.
        new HistoryFilter(this).filter(null);
    }

    @Override
    public HistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Helpers.inflate(parent, R.layout.history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return new HistoryFilter(this);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.HistoryViewHolder holder, int position) {
        String key = StringLookup.lookup("");
        String key1 = StringLookup.lookup("");
        String key2 = StringLookup.lookup("");
        // A row is painted focused only when it is selected and targetPosition is non-negative.
        // KeyNavAdapter makes targetPosition negative when focus goes back to the tabs or a move
        // runs above row 0, so the row stays selected but loses its highlight.
        boolean isFocused = false;
        if (position == selectedPosition) {
            if (targetPosition >= 0)
                isFocused = true;
        }
        holder.itemView.setSelected(position == selectedPosition);
        HistoryBean history = items.get(position);

        holder.timeView.setText(dateFormat.format(history.date));
        holder.nameView.setText(history.name);
        // A known channel shows its current program title. A positive getEpgSameAs redirects the
        // lookup: a value of 12 shows channel 12's title instead of this channel's.
        if (history.type == ContentType.CHANNEL && ChannelRegistry.channelMap != null && ChannelRegistry.channelMap.get(history.chid) != null) {
            int chIdSameAs = 0;
            if (ChannelRegistry.channelMap.get(history.chid).getEpgSameAs() > 0) {
                chIdSameAs = ChannelRegistry.channelMap.get(history.chid).getEpgSameAs();
            } else {
                chIdSameAs = history.chid;
            }
            String epgTitle = ChannelQuery.titleOf(chIdSameAs);
            holder.programView.setText(epgTitle);
        } else {
            // Every other entry shows lastPosition, formatted with a looked-up pattern and time
            // zone, followed by the subtitle; a new formatter is built on each bind.
            SimpleDateFormat format = new SimpleDateFormat(StringLookup.lookup(""), Locale.CHINESE);
            format.setTimeZone(TimeZone.getTimeZone(StringLookup.lookup("")));
            holder.programView.setText(format.format(history.lastPosition) + " " + history.subTitle);
        }

        if (isFocused) {
            holder.nameView.setTextColor(Color.WHITE);
            holder.itemView.setBackgroundResource(R.drawable.history_focus_bg);
        } else {
            // White with alpha 0xAF, about 69% opaque, for names in rows without focus.
            holder.nameView.setTextColor(0xAFFFFFFF);
            holder.itemView.setBackgroundResource(R.drawable.history_unfocus_bg);
        }
        // A new listener is created on each bind so it holds the bean now shown in this row.
        holder.itemView.setOnClickListener(new HistoryClickListener(this, history));
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, timeView, programView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.history_name);
            programView = itemView.findViewById(R.id.program_now);
            timeView = itemView.findViewById(R.id.visit_at);
            ViewAdjuster.adjust(itemView, 3, 3);
        }
    }

    /**
     * Reads adapter.items and listType and writes adapter.items back in publishResults; the
     * constraint text plays no part.
     */
    public static class HistoryFilter extends Filter {
        private final HistoryAdapter adapter;

        public HistoryFilter(HistoryAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<HistoryBean> filteredList = new ArrayList<>();
            String tag = StringLookup.lookup("");
            String msg = StringLookup.lookup("");

            int size = this.adapter.items.size();
            String type = this.adapter.listType.name();

            if (this.adapter.items != null) {
                for (int i = 0; i < this.adapter.items.size(); i++) {
                    HistoryBean history = this.adapter.items.get(i);
                    //如果不是成人模式，根据level过滤频道
                    if (!Spark.restrictedUnlocked) {
                        // Channel and channel-source entries are checked against ChannelRegistry
                        // levels, videos against ChannelLevels.levelMap; a level of 18 or more is
                        // skipped with a log line. An entry with no level record passes this
                        // check.
                        if (history.type == ContentType.CHANNEL || history.type == ContentType.CHANNEL_SOURCE) {
                            if (ChannelRegistry.channelMap != null && ChannelRegistry.channelMap.get(history.chid) != null && ChannelRegistry.channelMap.get(history.chid).getLevel() >= 18) {
                                String tag3 = StringLookup.lookup("");
                                String msg3 = StringLookup.lookup("");
                                Log.i(tag3, msg3);
                                continue;
                            }
                        } else if (history.type == ContentType.VIDEO) {
                            if (ChannelRegistry.channelMap != null && ChannelLevels.levelMap.get(history.chid) != null && ChannelLevels.levelMap.get(history.chid).getLevel() >= 18) {
                                String tag3 = StringLookup.lookup("");
                                String msg3 = StringLookup.lookup("");
                                Log.i(tag3, msg3);
                                continue;
                            }
                        }
                    }
                    // Availability: a channel entry stays only if its id is in the channel map,
                    // and a source entry also needs ChannelQuery.findSource to find its subId.
                    // Video and other entries always stay, and any other type is dropped.
                    if (history.type == ContentType.CHANNEL) {
                        if (ChannelRegistry.channelMap != null && ChannelRegistry.channelMap.get(history.chid) != null) {
                            filteredList.add(history);
                        }
                    } else if (history.type == ContentType.CHANNEL_SOURCE) {
                        if (ChannelRegistry.channelMap != null && ChannelRegistry.channelMap.get(history.chid) != null && ChannelQuery.findSource(history.chid, history.subId) != null) {
                            filteredList.add(history);
                        }
                    } else if (history.type == ContentType.VIDEO || history.type == ContentType.OTHER) {
                        filteredList.add(history);
                    }
                }
            }

            results.count = filteredList.size();
            results.values = filteredList;

            String tag2 = StringLookup.lookup("");
            String msg2 = StringLookup.lookup("");
            String x = this.adapter.listType.name();
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered copy replaces the adapter's list, so a later filter run works on
            // entries already filtered; every row is then redrawn.
            this.adapter.items = (List<HistoryBean>) results.values;
            String tag2 = StringLookup.lookup("");
            String msg2 = StringLookup.lookup("");
            String x = this.adapter.listType.name();
            this.adapter.notifyDataSetChanged();
        }
    }
}
