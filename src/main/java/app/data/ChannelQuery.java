/*
 * Read-only lookups over ChannelRegistry's loaded guide and channel data. Every method does a
 * linear scan and returns an empty or null answer when data is missing, so calls made before
 * loading finishes are harmless.
 */
package app.data;

import java.util.List;

import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.EpgBeans;

// Questions on the registry: current programme titles, sources by id.
public class ChannelQuery {
    // The programme on air now on channel chid; "" when unknown.
    public static String programName(int chid) {
        EpgBeans epg = ChannelRegistry.epgs.get(chid);
        if (epg == null || epg.getEpg() == null) return "";
        // The current time is shifted by AppUtils.timestamp, so programmes are matched against
        // that adjusted clock and not the raw device time.
        long now = System.currentTimeMillis() + app.util.AppUtils.timestamp;
        for (EpgBeans.EpgBean item : epg.getEpg()) {
            // An item with no end time counts as running from its start with no end. The scan
            // stops at the first item in guide order that covers now, so an earlier open-ended
            // item can win over a later one.
            long end = item.getEndTime() != null ? item.getEndTime() : Long.MAX_VALUE;
            if (item.getTime() <= now && now < end) return item.getName();
        }
        return "";
    }

    public static String titleOf(int chid) {
        return programName(chid);
    }

    // The catch-up address of the guide item epgId (EpgListAdapter.currentPlayId); null when none.
    public static String catchUpAddress(String epgId) {
        // Every channel's guide is searched in map order, and the first item whose id matches
        // supplies the address.
        for (EpgBeans epg : ChannelRegistry.epgs.values()) {
            if (epg.getEpg() == null) continue;
            for (EpgBeans.EpgBean item : epg.getEpg()) {
                if (item.getId() != null && item.getId().equals(epgId)) return item.getPlaybackUrl();
            }
        }
        return null;
    }

    // The source subId of channel chid; null when it has none such.
    public static ChannelBean.SourcesBean findSource(int chid, String subId) {
        ChannelBean ch = ChannelRegistry.find(chid);
        if (ch == null || ch.getSources() == null) return null;
        List<ChannelBean.SourcesBean> sources = ch.getSources();
        // A source with a null id is skipped, and a null subId never matches, so both cases give
        // null.
        for (ChannelBean.SourcesBean s : sources) {
            if (s.getId() != null && s.getId().equals(subId)) return s;
        }
        return null;
    }
}
