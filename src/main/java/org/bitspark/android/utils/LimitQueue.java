/*
 * Only offer enforces limit. add, addLast and push go straight to LinkedList, so entries must go
 * in by offer for the bound to hold. With limit 100, the 101st offer first polls the oldest item
 * at the head.
 */
package org.bitspark.android.utils;

import java.util.LinkedList;

// A queue that drops its oldest items beyond limit.
public class LimitQueue<E> extends LinkedList<E> {
    public int limit;

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean offer(E e) {
        // A loop rather than a single check. A queue already past limit, filled by add or after
        // limit was lowered, is cut back before the new item goes in.
        while (size() >= limit) {
            poll();
        }
        return super.offer(e);
    }
}
