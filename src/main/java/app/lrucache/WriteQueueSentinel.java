/*
 * Head node of a circular, doubly linked write queue. Both links point back to the node while the
 * queue is empty. Its write time stays Long.MAX_VALUE because setWriteTime ignores its argument.
 */
package app.lrucache;

public class WriteQueueSentinel<K, V> extends CacheMap.AbstractCacheEntry<K, V> {
    public CacheEntry<K, V> nextWrite = this;
    public CacheEntry<K, V> previousWrite = this;
    
    public void setNextInWriteQueue(CacheEntry<K, V> next) {
      this.nextWrite = next;
    }

    public void setPreviousInWriteQueue(CacheEntry<K, V> previous) {
      this.previousWrite = previous;
    }
    
    public CacheEntry<K, V> getNextInWriteQueue() {
        return this.nextWrite;
      }
    
    public CacheEntry<K, V> getPreviousInWriteQueue() {
        return this.previousWrite;
      }
    
    public long getWriteTime() {
        return Long.MAX_VALUE;
    }
    
    public void setWriteTime(long writeTime) {
      
    }
}
