package app.support;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/**
 * @noinspection ClassExtendsConcreteCollection
 */
public final class HashCachingMap<K, V> extends ArrayMap<K, V> {
    // Cached result of hashCode(); 0 means it has to be computed again.
    public int cachedHashCode;

    @Override
    public V setValueAt(int index, V value) {
        // Every write clears the cache so the next hashCode() recomputes it. Entry index 2 keeps
        // its value at slot 5, just after its key.
        cachedHashCode = 0;
        // Values sit at the odd slots of the backing array.
        int slot = (index << 1) + 1;
        return super.setValueAt(index, value);
    }

    @Override
    public void clear() {
        cachedHashCode = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        // A map whose real hash is 0 is recomputed on every call, since 0 also marks the cache as
        // empty.
        if (cachedHashCode == 0) cachedHashCode = super.hashCode();
        return cachedHashCode;
    }

    @Override
    public void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        cachedHashCode = 0;
        super.putAll(map);
    }

    @Override
    public V removeAt(int index) {
        cachedHashCode = 0;
        return super.removeAt(index);
    }

    @Override
    public V put(K key, V value) {
        cachedHashCode = 0;
        return super.put(key, value);
    }
}
