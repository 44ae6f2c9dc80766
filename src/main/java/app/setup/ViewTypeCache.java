package app.setup;

import android.util.SparseArray;

import v5.x0;

public final class ViewTypeCache {
    /**
     * Int-keyed. The 8 is an initial capacity, not a limit.
     */
    public final SparseArray<x0> cache = new SparseArray<>(8);

}
