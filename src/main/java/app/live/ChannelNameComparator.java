/*
 * Sorts ChannelBean items by getName().getInit(), ignoring case; both arguments are cast, so any
 * other element type throws ClassCastException.
 */
package app.live;

import java.util.Comparator;

import org.bitspark.android.beans.ChannelBean;

public class ChannelNameComparator implements Comparator {
    public ChannelNameComparator(LiveFragment owner) {
    }

    @Override
    public int compare(Object a, Object b) {
        ChannelBean pa = (ChannelBean) a;
        ChannelBean pb = (ChannelBean) b;
        return pa.getName().getInit().compareToIgnoreCase(pb.getName().getInit());
    }
}
