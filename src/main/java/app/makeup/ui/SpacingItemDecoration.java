/*
 * Adds horizontal gaps to list items: the item at adapter position 0 gets 20 dp on its left and
 * every other item 15 dp, every item gets 15 dp on its right, and there is no vertical offset.
 * Both pixel values are computed once, when the decoration is created.
 */
package app.makeup.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int firstItemOffset = (int) DimensionUtils.dpToPx(20.0f);
    public final int itemOffset = (int) DimensionUtils.dpToPx(15.0f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        // A view with no adapter position, such as one being removed, reports -1 and so gets the
        // 15 dp left offset.
        int left = parent.getChildAdapterPosition(view) == 0 ? this.firstItemOffset : this.itemOffset;
        outRect.set(left, 0, this.itemOffset, 0);
    }
}
