/*
 * Shows a video's sources as episode cells in a RecyclerView and drives them with remote-control
 * keys. The key listener installed on attach moves selectedPosition by one position sideways or
 * six up and down through moveFocus, which redraws the old and new cells and scrolls. Select keys
 * click or long-click the cell bound at selectedPosition. onBindViewHolder draws the focused look
 * only while pendingPosition is non-negative, draws a watched-progress bar from the history store,
 * and attaches a SourceClickListener that starts playback. That listener and the key code read and
 * change the public position fields directly.
 */
package app.episode;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import java.util.List;

import app.util.AppUtils;
import app.ui.ViewAdjuster;
import store.HistoryManager;
import app.strings.StringLookup;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.HistoryBean;
import org.bitspark.android.utils.LimitQueue;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    public List<ChannelBean.SourcesBean> sources;
    public Context context;
    /**
     * Index of the highlighted cell; whenever it moves, notifyItemChanged is called on the old and
     * the new index so both redraw.
     */
    public int selectedPosition = 0;
    /**
     * A non-negative value means focus is inside the list and the selected cell is drawn focused.
     * A negative value, as after UP from the first row, draws it unfocused.
     */
    public int pendingPosition = -1;
    public int channelId;
    public int vodType;
    public String vodId;
    public RecyclerView recyclerView;
    /**
     * When true, UP from the first row is consumed by moveFocus instead of letting focus leave the
     * list.
     */
    public boolean isLocked;

    static {
        StringLookup.lookup("");
    }

    public EpisodeAdapter(List<ChannelBean.SourcesBean> sources, int channelId, int vodType, String vodId, Context context) {
        this.context = context;
        this.sources = sources;
        this.vodId = vodId;
        this.channelId = channelId;
        this.vodType = vodType;

        isLocked = false;
        pendingPosition = -1;
    }

    public EpisodeAdapter(List<ChannelBean.SourcesBean> sources, int channelId, int vodType, String vodId, Context context, boolean isLocked) {
        this.context = context;
        this.sources = sources;
        this.vodId = vodId;
        this.channelId = channelId;
        this.vodType = vodType;

        this.isLocked = isLocked;
        // A locked adapter starts with the first cell drawn focused; an unlocked one starts
        // unfocused.
        pendingPosition = this.isLocked ? 0 : -1;
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // moveFocus and the click listeners read adapter.recyclerView, so they rely on this attach
        // having happened.
        this.recyclerView = recyclerView;
        this.recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // BACK is consumed on key down, so only AppUtils.handleBackPress handles the
                    // press.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        String loginTag = StringLookup.lookup("");
                        String appHint = StringLookup.lookup("");
                        Log.i(loginTag, appHint);
                        AppUtils.handleBackPress(context);
                        return true;
                    }
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isSelectKey(event)) {
                        // A held select key arrives as a repeated key down with FLAG_LONG_PRESS,
                        // which long-clicks the selected cell. The first key down calls
                        // startTracking, which the platform needs before it will flag a long
                        // press.
                        if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                            if (EpisodeAdapter.this.recyclerView != null && EpisodeAdapter.this.recyclerView.findViewHolderForAdapterPosition(selectedPosition) != null && EpisodeAdapter.this.recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView != null) {
                                EpisodeAdapter.this.recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView.performLongClick();
                            }
                        } else {
                            event.startTracking();
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return moveFocus(EpisodeAdapter.this, mLayoutManager, 1);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return moveFocus(EpisodeAdapter.this, mLayoutManager, -1);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // UP from the first row while unlocked: pendingPosition goes negative
                        // (selected 3 gives -3) and the selected cell is redrawn unfocused.
                        // Returning false passes the key on to default handling.
                        if (!isLocked && selectedPosition - 6 < 0) {
                            pendingPosition = selectedPosition - 6;
                            notifyItemChanged(selectedPosition);
                            return false;
                        } else {
                            return moveFocus(EpisodeAdapter.this, mLayoutManager, -6);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return moveFocus(EpisodeAdapter.this, mLayoutManager, 6);
                    }
                } else {
                    // A short press clicks on key up, and only when no long press was flagged; a
                    // long press was already handled on key down.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (isSelectKey(event)) {
                            if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != KeyEvent.FLAG_LONG_PRESS) {
                                if (EpisodeAdapter.this.recyclerView != null && EpisodeAdapter.this.recyclerView.findViewHolderForAdapterPosition(selectedPosition) != null && EpisodeAdapter.this.recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView != null) {
                                    EpisodeAdapter.this.recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView.performClick();
                                }
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * DPAD_CENTER, ENTER and gamepad button A all count as select.
     */
    public static boolean isSelectKey(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                return true;
        }
        return false;
    }

    /**
     * Moves the selection by offset when the target index is inside the list. Out of range,
     * selectedPosition is unchanged but pendingPosition keeps the target; the key is consumed if
     * that target is negative or exactly one past the end. Example with 14 cells: 8 plus 6 gives
     * 14, consumed without a move; 10 plus 6 gives 16, which returns false.
     */
    public static boolean moveFocus(EpisodeAdapter adapter, RecyclerView.LayoutManager layoutManager, int offset) {
        adapter.pendingPosition = adapter.selectedPosition + offset;
        if (adapter.pendingPosition >= 0 && adapter.pendingPosition < adapter.getItemCount()) {
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.selectedPosition = adapter.pendingPosition;
            adapter.notifyItemChanged(adapter.selectedPosition);

            adapter.recyclerView.smoothScrollToPosition(adapter.selectedPosition);

            return true;
        }
        // 超出上边界或刚好到末尾时仍然拦截按键
        if (adapter.pendingPosition < 0 || adapter.pendingPosition == adapter.getItemCount()) {
            return true;
        }
        return false;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_episode_item, parent, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, final int position) {
        // The selected cell looks focused only while pendingPosition shows focus is still inside
        // the list.
        boolean isHovered = position == selectedPosition;
        boolean isPending = isHovered && pendingPosition >= 0;

        holder.itemView.setSelected(isHovered);

        final ChannelBean.SourcesBean source = sources.get(position);
        final String defaultSubTitle = source.getSubTitle();
        // A lone source shows the Play string instead of its subtitle.
        String epTitle = getItemCount() == 1 ? context.getString(R.string.Play) : defaultSubTitle;
        final String play_link = source.getAddress();
        holder.nameView.setText(epTitle);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dividerLayout.getLayoutParams();
        StringLookup.lookup("");
        // The int cast applies to getDuration() before the multiplication, e.g. 1800 becomes
        // 1,800,000.
        int duration = (int) source.getDuration() * 1000;

        // 当前频道
        int current_channelId = channelId;

        // 当前剧集
        String current_ep_id = new StringBuilder().append("").append(source.getId()).toString();

        StringLookup.lookup("");

        // Searches a list built by HistoryManager.toList; the first entry with this channel id and
        // this source's id as a string wins, and the labelled block is left at once.
        LimitQueue<HistoryBean> q = HistoryManager.history;
        HistoryBean his = null;

        traverseHistory:
        {
            if (q != null) {
                List<HistoryBean> list = HistoryManager.toList(q.toArray());
                for (HistoryBean hb : list) {
                    if (hb.chid != current_channelId) continue;
                    if (hb.subId.equals(current_ep_id)) {
                        String msg = StringLookup.lookup("") + hb.lastPosition;
                        Log.i(HistoryManager.tag, msg);
                        his = hb;
                        break traverseHistory;
                    }
                }
            }
        }

        long position_time = 0;
        // History values override only when positive, so a missing or zero entry leaves position 0
        // and the source's own duration.
        if (his != null && his.lastPosition > 0) {
            position_time = his.lastPosition;
        }
        if (his != null && his.duration > 0) {
            duration = his.duration;
        }

        // 按已播放比例计算进度条宽度
        int pval = 0;
        if (position_time > 0 && duration > 0) {
            // Width is the watched share of the divider width, computed in long because
            // position_time is long. Example: divider 300, position 600000, duration 1800000 gives
            // 100; the bar is empty when either value is zero.
            pval = (int) (position_time * params.width / duration);
        }

        // New params on every bind, so a recycled holder never keeps the progress width of an
        // earlier episode.
        RelativeLayout.LayoutParams progParams = new RelativeLayout.LayoutParams(pval, params.height);
        holder.progressLayout.setLayoutParams(progParams);

        if (isPending) {
            holder.nameView.setTextColor(Color.WHITE);
            holder.itemView.setBackgroundResource(R.mipmap.episode_focus);
        } else {
            holder.nameView.setTextColor(0x8FFFFFFF);
            holder.itemView.setBackgroundResource(R.mipmap.episode_unfocus);
        }
        // A new listener per bind captures this position and source, so a click plays what the
        // cell currently shows.
        holder.itemView.setOnClickListener(new SourceClickListener(this, position, play_link, source));
    }

    /**
     * Holds the three views each cell updates; ViewAdjuster runs once per holder, not on every
     * bind.
     */
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout progressLayout;
        public LinearLayout dividerLayout;
        public TextView nameView;

        public EpisodeViewHolder(View contentView) {
            super(contentView);
            progressLayout = contentView.findViewById(R.id.position);
            dividerLayout = contentView.findViewById(R.id.episode_div);
            nameView = contentView.findViewById(R.id.episode_name);

            ViewAdjuster.adjust(contentView, 3, 2);
            ViewAdjuster.adjust(progressLayout, 3, 2);
            ViewAdjuster.adjust(dividerLayout, 3, 3);

        }
    }
}
