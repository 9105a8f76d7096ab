package app.lrucache;

public class WriteQueueSentinel<K, V> extends CacheMap.AbstractCacheEntry<K, V> {
    public CacheEntry<K, V> nextWrite = this;
    public CacheEntry<K, V> previousWrite = this;
    
    public void setNextInWriteQueue(CacheEntry<K, V> command) {
      this.nextWrite = command;
    }

    public void setPreviousInWriteQueue(CacheEntry<K, V> command) {
      this.previousWrite = command;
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
