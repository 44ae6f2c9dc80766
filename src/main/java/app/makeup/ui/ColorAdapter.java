package app.makeup.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.edit.widgets.ColorIndicatorView;

import drawable.NetworkHelper;

import java.util.List;

import error.n_2;

import app.functional.p_2;

import v5.y_2;

/**
 * A horizontal color picker where exactly one position is drawn as chosen.
 */
public final class ColorAdapter extends RecyclerView.Adapter {
    public final List<Integer> colors;
    public boolean enabled;
    public int selectedPosition;
    public p_2<? super Integer, ? super Integer, n_2> selectionListener;

    public ColorAdapter(List<Integer> colorArray, boolean enabled, int defaultSelectedPosition) {
        y_2.h(colorArray, "colorArray");
        this.colors = colorArray;
        this.enabled = enabled;
        this.selectedPosition = defaultSelectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder holder2 = (ColorViewHolder) holder;
        y_2.h(holder2, "holder");
        // The chosen state comes only from selectedPosition, so a position outside 0..size-1
        // leaves every swatch unchosen.
        holder2.colorView.setColorAndChosenStatus(this.colors.get(position).intValue(), position == this.selectedPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        y_2.h(parent, "parent");
        Context context = parent.getContext();
        y_2.g(context, "getContext(...)");
        ColorIndicatorView colorIndicatorView = new ColorIndicatorView(context, null);
        // -2 is WRAP_CONTENT for both dimensions. A 3dp margin on each side puts 6dp between
        // adjacent swatches.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
        layoutParams.setMargins(NetworkHelper.dipToPxInt(3.0f), 0, NetworkHelper.dipToPxInt(3.0f), 0);
        colorIndicatorView.setLayoutParams(layoutParams);
        return new ColorViewHolder(colorIndicatorView);
    }

    /**
     * Replaces any earlier listener and reports the current selection right away, but only when it
     * lies in 1..size-1.
     */
    public final void setSelectionListener(p_2<? super Integer, ? super Integer, n_2> function2) {
        this.selectionListener = function2;
        int position = this.selectedPosition;
        if (position > 0 && position < this.colors.size()) {
            function2.f(this.colors.get(this.selectedPosition), this.selectedPosition);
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
            colorIndicatorView.setOnClickListener(new ItemClickHandler(this, ColorAdapter.this, 0));
        }
    }
}
