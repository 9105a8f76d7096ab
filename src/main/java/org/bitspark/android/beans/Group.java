/*
 * Two constructors: an empty one, and one setting id, name and type. The second leaves url and
 * restrictedAccess at their defaults. channnels starts as an empty list, so it can be added to at
 * once.
 */
package org.bitspark.android.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// A group of channels or titles; its channels are read from url.
public class Group implements Serializable {
    public int id;
    public String name;
    public String url;
    public int type;
    public boolean restrictedAccess;
    /**
     * Spelt with three n's. VodTest reads it by this name through ChannelRegistry.groups.
     */
    public List<ChannelBean> channnels = new ArrayList<>();

    public Group() {
    }

    public Group(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
