/*
 * Lists colors as ColorIndicatorView cells and marks one chosen position, which onBindViewHolder
 * finds by comparing each position with selectedPosition. Taps go through ItemClickHandler kind 0,
 * which updates selectedPosition, rebinds both affected cells and calls selectionListener with the
 * color and its position. setSelectionListener also replays a stored selection to the newly set
 * listener.
 */
package app.makeup.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.edit.widgets.ColorIndicatorView;

import drawable.NetworkHelper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ColorAdapter extends RecyclerView.Adapter {
    public final List<Integer> colors;
    public boolean enabled;
    public int selectedPosition;
    public Function2<? super Integer, ? super Integer, Unit> selectionListener;

    public ColorAdapter(List<Integer> colorArray, boolean enabled, int defaultSelectedPosition) {
        Intrinsics.checkNotNullParameter(colorArray, "colorArray");
        this.colors = colorArray;
        this.enabled = enabled;
        this.selectedPosition = defaultSelectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder holder2 = (ColorViewHolder) holder;
        Intrinsics.checkNotNullParameter(holder2, "holder");
        holder2.colorView.setColorAndChosenStatus(this.colors.get(position).intValue(), position == this.selectedPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        ColorIndicatorView colorIndicatorView = new ColorIndicatorView(context, null);
        // Cells are built in code rather than inflated; both dimensions wrap content and only the
        // horizontal margins are set, 3 dp on each side.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
        layoutParams.setMargins(NetworkHelper.dipToPxInt(3.0f), 0, NetworkHelper.dipToPxInt(3.0f), 0);
        colorIndicatorView.setLayoutParams(layoutParams);
        return new ColorViewHolder(colorIndicatorView);
    }

    public final void setSelectionListener(Function2<? super Integer, ? super Integer, Unit> function2) {
        this.selectionListener = function2;
        int position = this.selectedPosition;
        // The stored selection is replayed only when it lies strictly between 0 and the list size.
        // With 5 colors and selectedPosition 2 the listener gets colors[2] and 2, while 0 or -1
        // replay nothing.
        if (position > 0 && position < this.colors.size()) {
            function2.invoke(this.colors.get(this.selectedPosition), this.selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    public final class ColorViewHolder extends RecyclerView.ViewHolder {
        public final ColorIndicatorView colorView;

        public ColorViewHolder(ColorIndicatorView colorIndicatorView) {
            super(colorIndicatorView);
            this.colorView = colorIndicatorView;
            // Each new cell gets its own handler tied to this holder, so a tap finds its row
            // through the holder's current adapter position rather than the position it was first
            // bound at.
            colorIndicatorView.setOnClickListener(new ItemClickHandler(this, ColorAdapter.this, 0));
        }
    }
}
