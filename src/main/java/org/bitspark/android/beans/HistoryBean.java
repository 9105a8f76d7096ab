package org.bitspark.android.beans;

import java.io.Serializable;
import java.util.Date;

import org.bitspark.android.types.ContentType;

// One watched item: a live channel, one of its sources, or a video episode.
public class HistoryBean implements Serializable {
    public ContentType type;
    public int chid;
    /**
     * VodTest expects values such as "201-1" and "301-s2e2": the chid, a dash, then a source part.
     */
    public String subId = "";
    public String name;
    public String subTitle = "";
    public long lastPosition;
    public int duration;
    /**
     * Stamped when the bean is constructed, not when it is stored.
     */
    public Date date = new Date();
}
