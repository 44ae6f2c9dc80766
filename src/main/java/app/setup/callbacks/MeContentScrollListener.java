/*
 * Loads more MeContentFragment items as its grid is scrolled. When scrolling settles, it compares
 * the last visible position with the adapter's item count. Near the end, it asks the fragment for
 * the page after currentPage.
 */
package app.setup.callbacks;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.setup.fragments.MeContentFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MeContentScrollListener extends RecyclerView.OnScrollListener {
        public final MeContentFragment fragment;
        public final GridLayoutManager layoutManager;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the check runs once scrolling
                // stops rather than on every scroll step.
                if (newState == 0) {
                        int lastVisiblePosition = this.layoutManager.findLastVisibleItemPosition();
                        // Request the next page once scrolling stops near the end of the list
                        if (MeContentFragment.getAdapter(this.fragment).getItemCount() - lastVisiblePosition <= 10) {
                                // For example, with 50 items and position 42 visible last, 50 - 42
                                // = 8 is within 10, so the next page is requested. The listener
                                // keeps no record of its requests, so each idle state within range
                                // calls requestPage again.
                                this.fragment.requestPage(this.fragment.currentPage + 1);
                        }
                }
        }

        public MeContentScrollListener(GridLayoutManager gridLayoutManager, MeContentFragment meContentFragment) {
                this.layoutManager = gridLayoutManager;
                this.fragment = meContentFragment;
        }
}
