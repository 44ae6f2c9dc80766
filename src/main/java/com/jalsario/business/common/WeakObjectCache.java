package com.jalsario.business.common;

import android.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class WeakObjectCache {

    public static final ArrayMap<String, Object> map = new ArrayMap<>(4);

    public static final ArrayList<WeakReference<Object>> refs = new ArrayList<>(8);

    public static final WeakObjectCache INSTANCE = new WeakObjectCache();

    /** The entry stored under key, cast to the caller's type; null when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        synchronized (map) {
            return (T) map.get(key);
        }
    }

    /**
     * Removal locks on map itself, so any other access to map must synchronize on the same object.
     */
    public final void remove(String key) {
        ArrayMap<String, Object> lock = map;
        synchronized (lock) {
            map.remove(key);
        }
    }

}
