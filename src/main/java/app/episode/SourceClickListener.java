/*
 * Handles a click on an episode cell. It moves the adapter's selection to the clicked cell,
 * dismisses the open channel dialog and asks the player to start through a message on a shared
 * handler. With several sources and a clicked one that is not the last, it sends the whole source
 * list with the clicked index. Otherwise it sends only this source's address, and sends nothing if
 * that address is null or empty.
 */
package app.episode;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import app.ui.episode.ChannelDialog;
import app.strings.StringLookup;
import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.play.EngineType;
import org.bitspark.android.play.PathType;

public class SourceClickListener implements View.OnClickListener {

    public final EpisodeAdapter adapter;
    public final int position;
    public final String address;
    public final ChannelBean.SourcesBean source;

    public SourceClickListener(EpisodeAdapter episodeAdapter, int position, String address, ChannelBean.SourcesBean source) {
        this.adapter = episodeAdapter;
        this.position = position;
        this.address = address;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        StringLookup.lookup("");
        StringLookup.lookup("");
        // 修改选中集数 刷新焦点
        adapter.notifyItemChanged(adapter.selectedPosition);
        // The clicked view's layout position drives the highlight. pendingPosition becomes
        // non-negative, so the cell is drawn focused.
        adapter.pendingPosition = adapter.recyclerView.getChildLayoutPosition(v);
        adapter.selectedPosition = adapter.recyclerView.getChildLayoutPosition(v);
        adapter.notifyItemChanged(adapter.selectedPosition);

        ChannelDialog.Builder.dismissCurrent();

        // With three sources, clicking index 0 or 1 sends the list; index 2, or a lone source,
        // goes to the single-address branch.
        if (adapter.sources.size() > 1 && position < adapter.sources.size() - 1) { // 一个源多个地址并且不是最后一个
            // 把整个源列表交给播放端
            Message message = new Message();
            message.what = Spark.MSG_PLAY_LIST;
            Bundle bundle = new Bundle();
            bundle.putString(StringLookup.lookup(""), PathType.ONLINE.name());
            bundle.putInt(StringLookup.lookup(""), adapter.channelId);
            bundle.putInt(StringLookup.lookup(""), adapter.vodType);
            bundle.putString(StringLookup.lookup(""), adapter.vodId);
            bundle.putInt(StringLookup.lookup(""), position);
            ArrayList<String> ids = new ArrayList<>();
            ArrayList<String> subTitles = new ArrayList<>();
            ArrayList<String> addresses = new ArrayList<>();
            // ids, subTitles and addresses are parallel lists in source order, so the sent index
            // points at the clicked entry in each.
            for (ChannelBean.SourcesBean bean : adapter.sources) {
                ids.add(new StringBuilder().append("").append(bean.getId()).toString());
                subTitles.add(bean.getSubTitle());
                addresses.add(bean.getAddress());
            }
            bundle.putStringArrayList(StringLookup.lookup(""), ids);
            bundle.putStringArrayList(StringLookup.lookup(""), subTitles);
            bundle.putStringArrayList(StringLookup.lookup(""), addresses);
            message.setData(bundle);
            Spark.handler.sendMessage(message);
        } else {
            if (address != null && !address.isEmpty()) {
                // The subtitle is sent as the quality and the source id as a string, next to the
                // adapter's own vodId.
                String quality = source.getSubTitle();
                String vodId = new StringBuilder().append("").append(source.getId()).toString();
                // 只播放当前地址
                Message message = new Message();
                message.what = Spark.MSG_PLAY;
                Bundle bundle = new Bundle();
                bundle.putString(StringLookup.lookup(""), address);
                bundle.putInt(StringLookup.lookup(""), adapter.channelId);
                bundle.putInt(StringLookup.lookup(""), adapter.vodType);
                bundle.putString(StringLookup.lookup(""), adapter.vodId);
                bundle.putString(StringLookup.lookup(""), vodId);
                bundle.putString(StringLookup.lookup(""), quality);
                bundle.putString(StringLookup.lookup(""), PathType.ONLINE.name());
                // 按地址前缀选择播放引擎
                bundle.putString(StringLookup.lookup(""),
                        (!address.startsWith(StringLookup.lookup("")) && !address.startsWith(StringLookup.lookup(""))
                                ? EngineType.DEFAULT : EngineType.ALTERNATE).name());
                message.setData(bundle);
                Spark.handler.sendMessage(message);
            }
        }
    }
}
