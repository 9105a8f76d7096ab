/*
 * Plain Serializable data, without logic: sid says which channel, and epg holds its programme
 * entries as parsed.
 */
package org.bitspark.android.beans;

import java.io.Serializable;
import java.util.List;

// The programme guide of one channel: /data/epg/<sid>.json.
public class EpgBeans implements Serializable {
    public int sid;
    public List<EpgBean> epg;

    public int getSid() { return sid; }
    public List<EpgBean> getEpg() { return epg; }

    public static class EpgBean implements Serializable {
        public String id;
        public String name;
        public long time;
        /**
         * Boxed, unlike time, so an entry may carry no end time. Check for null before unboxing,
         * or a NullPointerException follows.
         */
        public Long endTime;
        public String playbackUrl;

        public String getId() { return id; }
        public String getName() { return name; }
        public long getTime() { return time; }
        public Long getEndTime() { return endTime; }
        public String getPlaybackUrl() { return playbackUrl; }
    }
}
