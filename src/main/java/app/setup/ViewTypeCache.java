/*
 * Holds coroutine Jobs keyed by int in a SparseArray sized for eight entries.
 */
package app.setup;

import android.util.SparseArray;

import kotlinx.coroutines.Job;

public final class ViewTypeCache {
    public final SparseArray<Job> cache = new SparseArray<>(8);

}
