package org.bitspark.android.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// A channel (live) or a title (video on demand) as the service sends it.
public class ChannelBean implements Serializable {
    public int chid;
    public int sid;
    public NameBean name;
    public LogoBean logo;
    public List<SourcesBean> sources;
    public List<TagsBean> tags;
    public int level;
    public int epgSameAs;
    public boolean hasPlayBack;
    public int seasons;
    public String description;
    public String search;

    public int getChid() { return chid; }
    public void setChid(int chid) { this.chid = chid; }
    public int getSid() { return sid; }
    public void setSid(int sid) { this.sid = sid; }
    public NameBean getName() { return name; }
    public void setName(NameBean name) { this.name = name; }
    public LogoBean getLogo() { return logo; }
    public void setLogo(LogoBean logo) { this.logo = logo; }
    public List<SourcesBean> getSources() { return sources; }
    public void setSources(List<SourcesBean> sources) { this.sources = sources; }
    public List<TagsBean> getTags() { return tags; }
    public void setTags(List<TagsBean> tags) { this.tags = tags; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getEpgSameAs() { return epgSameAs; }
    public void setEpgSameAs(int epgSameAs) { this.epgSameAs = epgSameAs; }
    public boolean isHasPlayBack() { return hasPlayBack; }
    public void setHasPlayBack(boolean hasPlayBack) { this.hasPlayBack = hasPlayBack; }
    public int getSeasons() { return seasons; }
    public void setSeasons(int seasons) { this.seasons = seasons; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    // The text search matches; the name when the service sends none.
    public String getSearch() { return search != null ? search : name != null && name.init != null ? name.init : ""; }
    public void setSearch(String search) { this.search = search; }

    // The sources (episodes) of one season, numbered from 1.
    public List<SourcesBean> getSeasonSources(int season) {
        List<SourcesBean> list = new ArrayList<>();
        if (sources != null) {
            for (SourcesBean s : sources) {
                if (s.season == season || seasons <= 1) list.add(s);
            }
        }
        return list;
    }

    public static String onServer(String url) {
        return url != null && url.startsWith("/") ? org.bitspark.android.AppConfig.SERVER + url : url;
    }

    public static class NameBean implements Serializable {
        public String init;

        public String getInit() { return init; }
        public void setInit(String init) { this.init = init; }
    }

    public static class LogoBean implements Serializable {
        public ImageBean image;

        public ImageBean getImage() { return image; }
        public void setImage(ImageBean image) { this.image = image; }

        public static class ImageBean implements Serializable {
            public String big;
            public String small;

            // Addresses starting with "/" are on the service (AppConfig.SERVER).
            public String getBig() { return onServer(big); }
            public void setBig(String big) { this.big = big; }
            public String getSmall() { return onServer(small); }
            public void setSmall(String small) { this.small = small; }
        }
    }

    public static class SourcesBean implements Serializable {
        public String id;
        public String subTitle;
        public String address;
        public long duration;
        public int season;
        public List<SubtitlesBean> subtitles;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getSubTitle() { return subTitle; }
        public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public long getDuration() { return duration; }
        public void setDuration(long duration) { this.duration = duration; }
        public int getSeason() { return season; }
        public void setSeason(int season) { this.season = season; }
        public List<SubtitlesBean> getSubtitles() { return subtitles; }
        public void setSubtitles(List<SubtitlesBean> subtitles) { this.subtitles = subtitles; }

        public static class SubtitlesBean implements Serializable {
            public String code;
            public String type;
            public String url;

            public String getCode() { return code; }
            public void setCode(String code) { this.code = code; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
        }
    }

    public static class TagsBean implements Serializable {
        public int id;
        public NameBean name;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public NameBean getName() { return name; }
        public void setName(NameBean name) { this.name = name; }
    }
}
