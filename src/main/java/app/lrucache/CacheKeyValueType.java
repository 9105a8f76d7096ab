/*
 * Marker interface with no members, carrying only key and value type parameters.
 */
package app.lrucache;

public interface CacheKeyValueType<K, V> {
}
