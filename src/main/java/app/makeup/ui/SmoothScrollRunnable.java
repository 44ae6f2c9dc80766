/*
 * Animates the RecyclerView toward the owning adapter's selectedPosition, read when run rather
 * than when built, so a delayed post picks up any selection change made in the meantime.
 */
package app.makeup.ui;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SmoothScrollRunnable implements Runnable {
    public final RecyclerView recyclerView;
    public final MakeupItemAdapter owner;

    public SmoothScrollRunnable(RecyclerView recyclerView, MakeupItemAdapter makeupItemAdapter) {
        this.recyclerView = recyclerView;
        this.owner = makeupItemAdapter;
    }

    @Override
    public final void run() {
        RecyclerView recyclerView = this.recyclerView;
        MakeupItemAdapter makeupItemAdapter = this.owner;
        // Both captured references are checked for null before scrolling.
        Intrinsics.checkNotNullParameter(recyclerView, "$recyclerView");
        Intrinsics.checkNotNullParameter(makeupItemAdapter, "this$0");
        recyclerView.smoothScrollToPosition(makeupItemAdapter.selectedPosition);
    }
}
