/*
 * Jumps the RecyclerView without animation to the adapter's selectedPosition, read when run rather
 * than when built, so a selection changed while the runnable was waiting is the one scrolled to.
 */
package app.makeup.ui;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollToSelectedRunnable implements Runnable {
    public final MakeupFeatureAdapter adapter;
    public final RecyclerView recyclerView;

    public ScrollToSelectedRunnable(RecyclerView recyclerView, MakeupFeatureAdapter makeupFeatureAdapter) {
        this.recyclerView = recyclerView;
        this.adapter = makeupFeatureAdapter;
    }

    @Override
    public final void run() {
        this.recyclerView.scrollToPosition(this.adapter.selectedPosition);
    }
}
