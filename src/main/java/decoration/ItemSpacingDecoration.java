package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.DimensionUtils;

/**
 * Puts a fixed gap after every item (on its right side). The no-argument form uses a 10dp gap.
 */
public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public static final float DEFAULT_SPACING_DP = 10.0F;

    public final int spacing;

    public ItemSpacingDecoration() {
        this(DEFAULT_SPACING_DP);
    }

    public ItemSpacingDecoration(float spacingDp) {
        this.spacing = (int) DimensionUtils.dpToPx(spacingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, this.spacing, 0);
    }
}
