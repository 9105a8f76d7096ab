package org.bitspark.android.beans;

import java.io.Serializable;
import java.util.List;

// The programme guide of one channel: /data/epg/<sid>.json.
public class EpgBeans implements Serializable {
    public int sid;
    public List<EpgBean> epg;

    public int getSid() { return sid; }
    public void setSid(int sid) { this.sid = sid; }
    public List<EpgBean> getEpg() { return epg; }
    public void setEpg(List<EpgBean> epg) { this.epg = epg; }

    public static class EpgBean implements Serializable {
        public String id;
        public String name;
        public long time;
        public Long endTime;
        public String playbackUrl;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public long getTime() { return time; }
        public void setTime(long time) { this.time = time; }
        public Long getEndTime() { return endTime; }
        public void setEndTime(Long endTime) { this.endTime = endTime; }
        public String getPlaybackUrl() { return playbackUrl; }
        public void setPlaybackUrl(String playbackUrl) { this.playbackUrl = playbackUrl; }
    }
}
