/*
 * Keeps the history in one static queue shared by the whole process. LimitQueue trims only on
 * offer, so new entries must go in by offer for the cap to hold. toList casts each element of an
 * Object array, such as history.toArray(), back to HistoryBean.
 */
package store;

import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.beans.HistoryBean;
import org.bitspark.android.utils.LimitQueue;

// The watch history: the newest items last, at most 100.
public class HistoryManager {
    public static final String tag = "HistoryManager";
    public static final String historyKey = "history";
    public static LimitQueue<HistoryBean> history = new LimitQueue<>(100);

    public static List<HistoryBean> toList(Object[] items) {
        List<HistoryBean> list = new ArrayList<>();
        for (Object o : items) {
            // A non-HistoryBean element throws ClassCastException. Null elements pass through into
            // the list.
            list.add((HistoryBean) o);
        }
        return list;
    }
}
