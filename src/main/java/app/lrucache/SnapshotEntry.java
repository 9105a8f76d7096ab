/*
 * Immutable key and value pair. The constructor rejects a null ReferenceStrength but keeps only
 * the key and the value.
 */
package app.lrucache;

import java.util.AbstractMap;
import java.util.Objects;

public final class SnapshotEntry<K, V> extends AbstractMap.SimpleImmutableEntry<K, V> {

    public SnapshotEntry(K k, V v, ReferenceStrength referenceStrength) {
        super(k, v);
        Objects.requireNonNull(referenceStrength);
    }

}
