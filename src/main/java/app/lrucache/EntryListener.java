/*
 * Callback that receives SnapshotEntry values through onSnapshot.
 */
package app.lrucache;

public interface EntryListener<K, V> {
    void onSnapshot(SnapshotEntry<K, V> snapshotentry);
}
