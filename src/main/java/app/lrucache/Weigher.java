package app.lrucache;

public interface Weigher<K,V>{
    /** Weight of the entry with this key and value within the cache **/
    public int weigh(K key, V value);
}
