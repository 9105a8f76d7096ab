/*
 * Groups the cache's entry types: an empty marker interface for value references, and an abstract
 * base entry whose every accessor throws UnsupportedOperationException. A concrete entry extends
 * the base and overrides only the accessors its role needs. Any call to an accessor it left alone
 * then fails loudly instead of returning a default. The access-queue and write-queue links come in
 * next and previous pairs, so a subclass can join one doubly linked ordering without the other.
 */
package app.lrucache;

/** The cache's entry types. */
public class CacheMap {

    /** A reference to an entry's value. */
    public interface ValueReference<K, V> {
    }

    /** An entry that supports none of the operations; the queue heads override what they keep. */
    public abstract static class AbstractCacheEntry<K, V> implements CacheEntry<K, V> {

        /**
         * The chain link, key and hash form the identity part; an entry that is stored under a key
         * overrides these.
         */
        @Override
        public CacheEntry<K, V> getNext() {
            throw new UnsupportedOperationException();
        }

        @Override
        public K getKey() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getHash() {
            throw new UnsupportedOperationException();
        }

        @Override
        public ValueReference<K, V> getValueReference() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setValueReference(ValueReference<K, V> valueReference) {
            throw new UnsupportedOperationException();
        }

        /**
         * Access time and the two access-queue links form one group, so a subclass that takes part
         * in access ordering overrides all five together; overriding only some leaves the rest
         * throwing.
         */
        @Override
        public long getAccessTime() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setAccessTime(long accessTime) {
            throw new UnsupportedOperationException();
        }

        @Override
        public CacheEntry<K, V> getNextInAccessQueue() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setNextInAccessQueue(CacheEntry<K, V> next) {
            throw new UnsupportedOperationException();
        }

        @Override
        public CacheEntry<K, V> getPreviousInAccessQueue() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setPreviousInAccessQueue(CacheEntry<K, V> previous) {
            throw new UnsupportedOperationException();
        }

        /**
         * Write time and the two write-queue links form the matching group for write ordering,
         * with the same all-or-nothing rule.
         */
        @Override
        public long getWriteTime() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setWriteTime(long writeTime) {
            throw new UnsupportedOperationException();
        }

        @Override
        public CacheEntry<K, V> getNextInWriteQueue() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setNextInWriteQueue(CacheEntry<K, V> next) {
            throw new UnsupportedOperationException();
        }

        @Override
        public CacheEntry<K, V> getPreviousInWriteQueue() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setPreviousInWriteQueue(CacheEntry<K, V> previous) {
            throw new UnsupportedOperationException();
        }
    }
}
