/*
 * Gives other names to ChannelRegistry's shared collections: favoriteIds and favorites are the
 * same set, and groups is the registry's map. levelMap holds every channel that any loaded group
 * lists, keyed by chid. refresh only forwards to ChannelRegistry.refresh, which saves the
 * favourites and rebuilds their ids.
 */
package app.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.Group;

// The titles of the groups by id (their levels), their tags, and the favourites (ChannelRegistry's).
public class ChannelLevels {
    public static final Map<Integer, ChannelBean> levelMap = new HashMap<>();
    public static final Set<String> favoriteIds = ChannelRegistry.favoriteIds;
    public static final Set<String> favorites = ChannelRegistry.favoriteIds;
    public static final Map<Integer, Group> groups = ChannelRegistry.groups;

    public static void refresh() {
        ChannelRegistry.refresh();
    }

    // A tag of any channel or title by its id; null when none has it.
    public static ChannelBean.TagsBean findTag(int id) {
        // This relies on the all group existing, which ChannelRegistry's static block guarantees.
        // It checks channels in list order and tags in tag order, and the first tag with the id
        // wins.
        for (ChannelBean ch : groups.get(ChannelRegistry.GROUP_ALL).channnels) {
            if (ch.getTags() == null) continue;
            for (ChannelBean.TagsBean t : ch.getTags()) {
                if (t.getId() == id) return t;
            }
        }
        return null;
    }
}
