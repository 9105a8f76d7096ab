/*
 * Lists subtitle and audio tracks for a source, using FocusAdapter's position as the selection and
 * nextPosition as the focus marker. Each row shows a readable name from TrackNames or the raw
 * code, and an icon chosen by track type; row 0 of the first type gets the off icon. Binding the
 * focused row restarts the delayed MSG_HIDE_TRACKS message. Clicks go to SubtitleClickListener.
 */
package app.episode;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Helpers;

import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import java.util.List;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.types.TrackNames;

import app.ui.ViewAdjuster;
import app.strings.StringLookup;

public class SubtitleAdapter extends FocusAdapter {
    public final static String logTag2 = StringLookup.lookup("");
    public List<ChannelBean.SourcesBean.SubtitlesBean> subtitles;

    public SubtitleAdapter(List<ChannelBean.SourcesBean.SubtitlesBean> subtitles, Context context) {
        super(context);
        this.subtitles = subtitles;
    }

    @Override
    public int getItemCount() {
        return subtitles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SubtitleViewHolder subtitleViewHolder = (SubtitleViewHolder) holder;
        StringBuilder builder = new StringBuilder();
        Helpers.append("", builder, position, "");
        Helpers.append(builder, this.position, "");
        String msg2 = builder.append(this.nextPosition).toString();
        Log.i(logTag2, msg2);
        boolean isFocused = false;
        // As in HistoryAdapter, focus needs a non-negative nextPosition on top of being the
        // selected row.
        if (position == this.position && nextPosition >= 0) {
            isFocused = true;
        }
        subtitleViewHolder.itemView.setSelected(position == this.position);

        ChannelBean.SourcesBean.SubtitlesBean subtitle = subtitles.get(position);
        // When TrackNames has no entry, the raw code is shown.
        String code = TrackNames.get(subtitle.getCode());
        if (code == null) {
            code = subtitle.getCode();
        }

        subtitleViewHolder.nameView.setText(code);
        // Types are compared with looked-up strings. A type that matches no branch keeps whatever
        // icon the recycled view last had.
        if (subtitle.getType().equals(StringLookup.lookup("")) && position == 0) {
            subtitleViewHolder.iconView.setImageResource(R.mipmap.subtitle_off);
        } else if (subtitle.getType().equals(StringLookup.lookup(""))) {
            subtitleViewHolder.iconView.setImageResource(R.mipmap.subtitle);
        } else if (subtitle.getType().equals(StringLookup.lookup(""))) {
            subtitleViewHolder.iconView.setImageResource(R.mipmap.soundtrack);
        }

        if (isFocused) {
            subtitleViewHolder.nameView.setTextColor(Color.WHITE);
            //重置延迟消息 271
            Spark.handler.removeMessages(Spark.MSG_HIDE_TRACKS);
            Spark.handler.sendEmptyMessageDelayed(Spark.MSG_HIDE_TRACKS, Spark.HIDE_DELAY_MS);
        } else {
            // Opaque grey for rows without focus.
            subtitleViewHolder.nameView.setTextColor(0xFF9B9B9B);
        }

        subtitleViewHolder.itemView.setOnClickListener(new SubtitleClickListener(this, position, subtitle));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Helpers.inflate(parent, R.layout.subtitle_item, parent, false);
        return new SubtitleViewHolder(view);
    }

    public class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.subtitle_name);
            // The layout must hold a view with this id from the banner library's resources.
            iconView = itemView.findViewById(com.youth.banner.R.id.icon);
            ViewAdjuster.adjust(itemView, 3, 2);
        }
    }
}
