/*
 * Head node of a circular, doubly linked access queue. Both links start at the node itself, which
 * marks the queue as empty. Its access time is fixed at Long.MAX_VALUE and cannot be set.
 */
package app.lrucache;

public class AccessQueueSentinel<K, V> extends CacheMap.AbstractCacheEntry<K, V> {
    public CacheEntry<K, V> previousAccess = this;
    public CacheEntry<K, V> nextAccess = this;

    public CacheEntry<K, V> getPreviousInAccessQueue() {
        return previousAccess;
    }

    public CacheEntry<K, V> getNextInAccessQueue() {
        return nextAccess;
    }

    public void setPreviousInAccessQueue(CacheEntry<K, V> previous) {
        this.previousAccess = previous;
    }

    public void setNextInAccessQueue(CacheEntry<K, V> next) {
        this.nextAccess = next;
    }

    public long getAccessTime() {
        return Long.MAX_VALUE;
    }

    public void setAccessTime(long time) {
    }
}
