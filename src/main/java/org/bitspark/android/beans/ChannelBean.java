/*
 * Holds one channel or title in public, Serializable fields, nested by the same shape the data
 * has: name, logo images, playable sources with their subtitle tracks, and tags. Most members are
 * plain getters. Two methods work something out. getSearch picks the text that search matches.
 * getSeasonSources filters sources by season, but treats a title with at most one season as one
 * flat list.
 */
package org.bitspark.android.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.AppConfig;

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
    /**
     * Count of seasons. At 0 or 1, getSeasonSources ignores each source's own season field.
     */
    public int seasons;
    public String description;
    public String search;

    public int getChid() { return chid; }
    public int getSid() { return sid; }
    public NameBean getName() { return name; }
    public LogoBean getLogo() { return logo; }
    public List<SourcesBean> getSources() { return sources; }
    public List<TagsBean> getTags() { return tags; }
    public int getLevel() { return level; }
    public int getEpgSameAs() { return epgSameAs; }
    public boolean isHasPlayBack() { return hasPlayBack; }
    public int getSeasons() { return seasons; }
    public String getDescription() { return description; }
    // The text search matches; the name when the service sends none.
    public String getSearch() { return search != null ? search : name != null && name.init != null ? name.init : ""; }

    // The sources (episodes) of one season, numbered from 1.
    public List<SourcesBean> getSeasonSources(int season) {
        // Always a new list, so changing it leaves sources as it was. The elements are the same
        // objects, though.
        List<SourcesBean> list = new ArrayList<>();
        // A null sources list gives an empty result, never null.
        if (sources != null) {
            for (SourcesBean s : sources) {
                // With seasons at 0 or 1, every source is kept. So a film with seasons 0 returns
                // all its sources for any season asked. With seasons 3, getSeasonSources(2) keeps
                // only sources whose season is 2.
                if (s.season == season || seasons <= 1) list.add(s);
            }
        }
        return list;
    }

    /**
     * Wraps the display text in init. ChannelBean.getSearch falls back to it when search is null.
     */
    public static class NameBean implements Serializable {
        public String init;

        public String getInit() { return init; }
    }

    public static class LogoBean implements Serializable {
        public ImageBean image;

        public ImageBean getImage() { return image; }

        public static class ImageBean implements Serializable {
            public String big;
            public String small;

            // Addresses starting with "/" are on the service (AppConfig.SERVER).
            public String getBig() { return AppConfig.onServer(big); }
            public String getSmall() { return AppConfig.onServer(small); }
        }
    }

    /**
     * One playable source, such as an episode. Its season is the value getSeasonSources compares
     * against the season asked for.
     */
    public static class SourcesBean implements Serializable {
        public String id;
        public String subTitle;
        public String address;
        public long duration;
        public int season;
        public List<SubtitlesBean> subtitles;

        public String getId() { return id; }
        public String getSubTitle() { return subTitle; }
        public String getAddress() { return address; }
        public long getDuration() { return duration; }
        public int getSeason() { return season; }
        public List<SubtitlesBean> getSubtitles() { return subtitles; }

        /**
         * One subtitle track. PlayerTest expects codes such as "es" here, shown in the menu as
         * language names.
         */
        public static class SubtitlesBean implements Serializable {
            public String code;
            public String type;
            public String url;

            public String getCode() { return code; }
            public String getUrl() { return url; }
            public String getType() { return type; }
        }
    }

    /**
     * A tag: a numeric id and a NameBean for its text.
     */
    public static class TagsBean implements Serializable {
        public int id;
        public NameBean name;

        public int getId() { return id; }
        public NameBean getName() { return name; }
    }
}
