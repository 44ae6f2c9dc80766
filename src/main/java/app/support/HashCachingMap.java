package app.support;

import n.a_2;
import n.h_2;

/**
 * @noinspection ClassExtendsConcreteCollection
 */
public final class HashCachingMap<K, V> extends a_2<K, V> {
    // Cached result of hashCode(); 0 means it has to be computed again.
    public int cachedHashCode;

    @Override
    public V k(int index, V value) {
        // Every write clears the cache so the next hashCode() recomputes it. Entry index 2 keeps
        // its value at slot 5, just after its key.
        cachedHashCode = 0;
        // Values sit at the odd slots of the backing array.
        int slot = (index << 1) + 1;
        Object[] array = b;
        Object previous = array[slot];
        array[slot] = value;
        return (V) previous;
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
    public void i(h_2<? extends K, ? extends V> map) {
        cachedHashCode = 0;
        super.i(map);
    }

    @Override
    public V j(int index) {
        cachedHashCode = 0;
        return super.j(index);
    }

    @Override
    public V put(K key, V value) {
        cachedHashCode = 0;
        return super.put(key, value);
    }
}
