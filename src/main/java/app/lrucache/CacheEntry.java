/*
 * Contract for a cache entry that sits in a hash chain, through getHash and getNext, and in two
 * doubly linked queues ordered by access and by write. Each queue has its own timestamp, and the
 * entry holds its value through a CacheMap.ValueReference.
 */
package app.lrucache;

public interface CacheEntry<K, V> {
    CacheEntry<K, V> getNext();

    void setNextInAccessQueue(CacheEntry<K, V> next);

    long getAccessTime();

    void setWriteTime(long writeTime);

    CacheEntry<K, V> getPreviousInAccessQueue();

    void setValueReference(CacheMap.ValueReference<K,V> valueReference);

    void setPreviousInAccessQueue(CacheEntry<K, V> previous);

    CacheMap.ValueReference<K,V> getValueReference();

    void setNextInWriteQueue(CacheEntry<K, V> next);

    K getKey();

    void setPreviousInWriteQueue(CacheEntry<K, V> previous);

    void setAccessTime(long accessTime);

    CacheEntry<K, V> getNextInAccessQueue();

    CacheEntry<K, V> getPreviousInWriteQueue();

    int getHash();

    long getWriteTime();

    CacheEntry<K, V> getNextInWriteQueue();

}
