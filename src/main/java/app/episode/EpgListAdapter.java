/*
 * Feeds an expandable list of programme guide entries grouped by day. Each group is one key of the
 * supplied map, shown in ascending order under a formatted date header, and its children are that
 * key's programmes. The constructor does all filtering up front: when the channel has no playback,
 * it drops days before the start of today and records per day, in hiddenIndexes, the programmes
 * already over. getChildrenCount subtracts those hidden entries and getChildView maps each visible
 * child position back to its index in the full list, so both depend on the same hidden list. Child
 * rows pick their playing icon by comparing ids with the static currentPlayId.
 */
package app.episode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.util.AppUtils;
import app.ui.ViewAdjuster;
import app.data.ChannelRegistry;
import app.strings.StringLookup;
import org.bitspark.android.Spark;
import org.bitspark.android.SpkApplication;
import org.bitspark.android.beans.EpgBeans;

public class EpgListAdapter extends BaseExpandableListAdapter {
    /**
     * Day keys of maps, sorted ascending; a group position indexes both this list and dates.
     */
    public List<Long> keyList;
    /**
     * Programmes per day key; the lists are read in place and never reordered here.
     */
    public HashMap<Long, List<EpgBeans.EpgBean>> maps;
    public ExpandableListView epgList;
    public int channelId;

    /**
     * Id of the programme currently playing, shared by every instance; a row only shows the change
     * when it is rebound after this is updated.
     */
    public static String currentPlayId;

    static {
        StringLookup.lookup("");
        currentPlayId = "";
    }

    public EpgListAdapter(HashMap<Long, List<EpgBeans.EpgBean>> maps, ExpandableListView epgList, boolean autoExpand, int channelId) {
        new SimpleDateFormat(StringLookup.lookup(""), Locale.getDefault());
        this.channelId = channelId;
        this.epgList = epgList;
        this.autoExpand = autoExpand;
        this.maps = maps;
        // A separate list of keys, so sorting and removing days leaves the map's own key set
        // untouched.
        List<Long> timestampList = new ArrayList<Long>(maps.keySet());

        // Current time is the device clock plus AppUtils.timestamp; startTime is the start of that
        // day, which getGroupView compares against group keys to find today.
        long nowTimestamp = new Date().getTime() + AppUtils.timestamp;
        startTime = AppUtils.startOfDay(nowTimestamp);
        Collections.sort(timestampList);
        // Stays empty when the channel has playback, so then nothing is hidden.
        HashMap<Long, ArrayList<Integer>> m = new HashMap<>();
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + Spark.mode);

        // 无回放时去掉今天以前的日期，并记下已结束的节目
        if (ChannelRegistry.channelMap == null
                || ChannelRegistry.channelMap.get(channelId) == null
                || !ChannelRegistry.channelMap.get(channelId).isHasPlayBack()) {
            // The iterator is needed to remove days while walking the list. Indexes are added in
            // ascending order, and the position mapping in getChildView relies on that order.
            Iterator iter = timestampList.iterator();
            while (iter.hasNext()) {
                long timestamp = (long) iter.next();
                if (timestamp < startTime) {
                    iter.remove();
                } else {
                    List<EpgBeans.EpgBean> list = maps.get(timestamp);
                    ArrayList<Integer> invalidEpg = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        EpgBeans.EpgBean epgItem = list.get(i);
                        // A programme counts as over when its end has passed, or, with no end
                        // time, when its start has passed. Example: at 10:00 a 9:30–10:30
                        // programme stays and a 9:00–9:45 one is hidden.
                        if (epgItem.getEndTime() != null) {
                            if (epgItem.getEndTime() < nowTimestamp)
                                invalidEpg.add(i);
                        } else {
                            if (epgItem.getTime() < nowTimestamp)
                                invalidEpg.add(i);
                        }
                    }
                    // Days with nothing ended still get an empty list, so lookups find a list for
                    // every kept day.
                    m.put(timestamp, invalidEpg);
                }
            }
        }

        this.keyList = timestampList;
        // dates[i] is the header for keyList[i]. dateFormat is already set here because field
        // initializers run before the constructor body, wherever they appear in the source.
        dates = new String[keyList.size()];
        for (int i = 0; i < keyList.size(); i++) {
            String dString = dateFormat.format(keyList.get(i));
            dates[i] = dString;
        }
        hiddenIndexes = m;
    }

    /**
     * Start of today from the adjusted clock; the constructor and getGroupView compare keys with
     * it.
     */
    public long startTime;
    public SimpleDateFormat dateFormat = new SimpleDateFormat(StringLookup.lookup(""), Locale.getDefault());
    public String[] dates;
    /**
     * When true, getGroupView expands today's group each time its header is bound; when false, it
     * collapses it.
     */
    public boolean autoExpand;
    /**
     * Group position of today, set by getGroupView; it stays 0 until today's header has been
     * bound.
     */
    public int expandedGroup;
    /**
     * Ascending indexes into each day's full programme list that are hidden from display; a
     * missing key means nothing is hidden.
     */
    public HashMap<Long, ArrayList<Integer>> hiddenIndexes;

    public Object getChild(int groupPosition, int childPosition) {
        long group = keyList.get(groupPosition);
        List<EpgBeans.EpgBean> list = maps.get(group);
        return list.get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        int realPosition = childPosition;
        // 跳过隐藏的节目，换算成列表中的实际下标
        if (keyList.get(groupPosition) != null && hiddenIndexes.get(keyList.get(groupPosition)) != null) {
            // Each hidden index at or below the running position pushes it one further. Example:
            // with hidden [0, 2], child 1 moves to 2 at index 0 and to 3 at index 2, which is the
            // second visible programme.
            for (int idx : hiddenIndexes.get(keyList.get(groupPosition))) {
                if (idx <= realPosition) realPosition++;
            }
        }
        List<EpgBeans.EpgBean> lists = maps.get(keyList.get(groupPosition));

        // The playback address decides the icon and colours below; null or empty means the
        // programme has no replay.
        String addr = lists.get(realPosition).getPlaybackUrl();

        TextView epg_item_name;
        TextView epg_item_time;
        ImageView epg_item_icon;
        // The layout is chosen only at inflation; a recycled view keeps the layout it was first
        // made with.
        if (convertView == null) {
            if (ChannelRegistry.channelMap == null || ChannelRegistry.channelMap.get(channelId) == null || !ChannelRegistry.channelMap.get(channelId).isHasPlayBack()) {
                convertView = View.inflate(parent.getContext(), R.layout.epg_item_1line, null);
            } else {
                convertView = View.inflate(parent.getContext(), R.layout.epg_item, null);
            }
            ViewAdjuster.adjust(convertView, 3, 3);
        }
        epg_item_name = convertView.findViewById(R.id.epg_item_name);
        epg_item_time = convertView.findViewById(R.id.epg_item_time);
        epg_item_icon = convertView.findViewById(R.id.epg_item_icon);

        if (lists.size() > 0) {
            // Known channel without playback: a grey name prefixed with the formatted start time,
            // and the icon and time views are left as they are.
            if (ChannelRegistry.channelMap != null && ChannelRegistry.channelMap.get(channelId) != null && !ChannelRegistry.channelMap.get(channelId).isHasPlayBack()) {
                epg_item_name.setTextColor(SpkApplication.getInstance().getResources().getColor(R.color.channel_epg_no_addr_txt));

                epg_item_name.setText(AppUtils.formatDateLocal(lists.get(realPosition).getTime()) + " " + lists.get(realPosition).getName());
            } else {
                epg_item_name.setText(lists.get(realPosition).getName());
                // If the inflated layout lacks the icon or the time view, only the channel tag is
                // set and the row is returned without icon, colours or times.
                if (epg_item_icon != null && epg_item_time != null) {

                    if (addr != null && !addr.equals("")) {
                        epg_item_icon.setVisibility(View.VISIBLE);
                        epg_item_name.setTextColor(SpkApplication.getInstance().getResources().getColor(R.color.white));
                        epg_item_time.setTextColor(SpkApplication.getInstance().getResources().getColor(R.color.channel_epg_sub_txt));

                        ImageView iconView = convertView.findViewById(R.id.epg_item_icon);
                        String currentEpgId = lists.get(realPosition).getId();
                        // Only the row whose id equals currentPlayId gets the playing icon; every
                        // other row with an address gets the plain live icon.
                        if (currentEpgId.equals(currentPlayId)) {
                            iconView.setImageResource(R.mipmap.live_play);
                        } else {
                            iconView.setImageResource(R.mipmap.live);
                        }
                    } else { // 没url
                        epg_item_icon.setVisibility(View.GONE);
                        epg_item_name.setTextColor(SpkApplication.getInstance().getResources().getColor(R.color.channel_epg_no_addr_txt));
                        epg_item_time.setTextColor(SpkApplication.getInstance().getResources().getColor(R.color.channel_epg_no_addr_txt));
                    }

                    String parsedStartTime = AppUtils.formatDateLocal(lists.get(realPosition).getTime());
                    String parsedEndTime = AppUtils.formatDateLocal(lists.get(realPosition).getEndTime());
                    String timeLabel = StringLookup.lookup("");
                    epg_item_time.setText(new StringBuilder().append(parsedStartTime).append(timeLabel).append(parsedEndTime).toString());

                    //把EPGbean存入tag
                    convertView.setTag(lists.get(realPosition));
                } else {
                    // A tag keyed by R.id.chid is stored apart from the plain tag, so a row can
                    // carry both its programme and its channel id.
                    convertView.setTag(R.id.chid, channelId);
                    return convertView;
                }
            }
            //给convertView打上标签
            convertView.setTag(R.id.chid, channelId);
        }
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // The visible count is the day's size minus its hidden count. Example: 10 programmes with
        // 4 ended gives 6; an absent or empty list gives 0.
        List<EpgBeans.EpgBean> lists = maps.get(keyList.get(groupPosition));
        if (lists != null && lists.size() > 0) {
            int noVal = 0;
            if (hiddenIndexes.get(keyList.get(groupPosition)) != null) {
                noVal = hiddenIndexes.get(keyList.get(groupPosition)).size();
            }
            return lists.size() - noVal;
        }
        return 0;
    }

    public Object getGroup(int groupPosition) {
        return keyList.get(groupPosition);
    }

    public int getGroupCount() {
        return keyList.size() > 0 ? keyList.size() : 0;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView data_text;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.epg_day_item, null);
            ViewAdjuster.adjust(convertView, 3, 3);
        }
        data_text = convertView.findViewById(R.id.epg_day_text);
        if (keyList.get(groupPosition) != null && keyList.size() > 0) {
            String text = dates[groupPosition];
            data_text.setText(text);

            ImageView arrow = convertView.findViewById(R.id.epg_group_arrow);
            if (isExpanded) {
                arrow.setImageResource(R.mipmap.down);
            } else {
                arrow.setImageResource(R.mipmap.up);
            }

            // Today's header is found by matching its key with startTime. Each bind of it
            // re-applies autoExpand and records its position in expandedGroup.
            if (startTime == keyList.get(groupPosition)) {
                if (autoExpand) {
                    epgList.expandGroup(groupPosition);
                } else {
                    epgList.collapseGroup(groupPosition);
                }
                expandedGroup = groupPosition;
            }
        }
        return convertView;
    }

    /**
     * Ids are plain positions, which shift when days or hidden entries change, so they are
     * reported as unstable.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
