package app.makeup.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DimensionUtils;

import v5.y_2;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The first item gets a 20dp left inset and every other item 15dp. Each item also gets 15dp on
     * the right, so neighbours are 30dp apart.
     */
    public final int firstItemOffset = (int) DimensionUtils.dpToPx(20.0f);
    public final int itemOffset = (int) DimensionUtils.dpToPx(15.0f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        y_2.h(outRect, "outRect");
        y_2.h(view, "view");
        y_2.h(parent, "parent");
        y_2.h(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        // Views that are being removed report -1 here and get the regular 15dp inset.
        int left = parent.getChildAdapterPosition(view) == 0 ? this.firstItemOffset : this.itemOffset;
        outRect.set(left, 0, this.itemOffset, 0);
    }
}
