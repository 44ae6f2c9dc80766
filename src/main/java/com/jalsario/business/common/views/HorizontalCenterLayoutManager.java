/*
 * Lays out every adapter item in one row, centered horizontally in the RecyclerView and aligned to
 * its top. It measures all items in a first pass to find the row width, scraps them, then fetches,
 * measures and places them again from the computed start edge.
 */
package com.jalsario.business.common.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HorizontalCenterLayoutManager extends RecyclerView.LayoutManager {
    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int totalSpace = 0;
        // The pre-layout pass of item animations is skipped, so no predictive layout is done.
        if (state != null && state.isPreLayout()) {
            return;
        }
        if (recycler != null) {
            // Clears the current children into the scrap so this pass rebuilds the row from the
            // adapter.
            detachAndScrapAttachedViews(recycler);
        }
        if (getItemCount() == 0 || recycler == null) {
            return;
        }
        // First pass: measure all children to get the total width.
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            // Sum of decorated widths, margins and decorations included.
            totalSpace += getDecoratedMeasuredWidth(child);
        }
        // Measured views go back to the scrap, from which the second pass fetches them again.
        detachAndScrapAttachedViews(recycler);
        // Second pass: lay the children out in a row centered horizontally.
        int startX = (getWidth() - totalSpace) >> 1;
        // With a width of 1000 and three 200 px items, startX is (1000 - 600) >> 1 = 200, so the
        // items fill 200-400, 400-600 and 600-800; a row wider than the view gets a negative start
        // and overhangs on the left.
        int layoutItemCount = getItemCount();
        for (int i = 0; i < layoutItemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            int right = startX + width;
            // Every item is placed at top 0 with its own measured height, and the next one starts
            // at this one's right edge.
            layoutDecorated(child, startX, 0, right, height);
            startX = right;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height.
        return new RecyclerView.LayoutParams(-2, -1);
    }
}
