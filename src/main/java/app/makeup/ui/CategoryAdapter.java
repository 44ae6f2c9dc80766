/*
 * Shows an array of ControllerItem entries as icon-and-label cells and tracks one selected
 * position. The constructor and setItems choose the starting selection and, in multi-select mode,
 * report it to the listener with false. Taps are handled by ItemClickHandler kind 2, which moves
 * selectedPosition, rebinds the old and new rows and reports the tapped item with true.
 * onBindViewHolder compares each row with selectedPosition to choose between the selected image
 * with the lazily fetched main text color and the plain image with the default color.
 */
package app.makeup.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.edit.dao.ControllerItem;
import com.jalsario.smartcam.R;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryAdapter extends RecyclerView.Adapter {
    public ControllerItem[] items;
    public final Function2<Boolean, ControllerItem, Unit> listener;
    public final boolean multiSelect;
    public int selectedPosition;
    /**
     * Resolved by MainColorProvider on first access and then cached, so the color lookup runs at
     * most once per adapter, and only when a selected row that has a selected image is bound.
     */
    public final kotlin.Lazy textColorLazy;

    public CategoryAdapter(ControllerItem[] controllerItemArr, int featureId, boolean multiSelect, Function2 listener, int defaultsMask) {
        // Bits of defaultsMask replace arguments left at their defaults: bit 2 forces featureId to
        // -1 and bit 4 forces multiSelect to false, whatever values were passed.
        if ((defaultsMask & 2) != 0) {
            featureId = -1;
        }
        if ((defaultsMask & 4) != 0) {
            multiSelect = false;
        }
        int found = -1;
        int index = 0;
        this.items = controllerItemArr;
        this.multiSelect = multiSelect;
        this.listener = listener;
        this.textColorLazy = kotlin.LazyKt.lazy(MainColorProvider.INSTANCE);
        // With a featureId, the scan has no break, so the last matching position wins; with no
        // match the result is 0 in multi-select mode and -1 otherwise. Without a featureId,
        // multi-select starts at 0 and single-select at -1. Example: features [5, 7, 7] with
        // featureId 7 give 2.
        if (featureId != -1) {
            if (multiSelect) {
                found = 0;
            }
            ControllerItem[] currentItems = this.items;
            int length = currentItems.length;
            int position = 0;
            while (index < length) {
                ControllerItem controllerItem = currentItems[index];
                int next = position + 1;
                if (controllerItem.getFeatureId() == featureId) {
                    found = position;
                }
                index++;
                position = next;
            }
            index = found;
        } else if (!multiSelect) {
            index = -1;
        }
        this.selectedPosition = index;
        // Only multi-select mode reports the starting item, and it passes false so the listener
        // can tell it apart from a tap; in this mode index is never -1.
        if (this.multiSelect) {
            this.listener.invoke(Boolean.FALSE, this.items[index]);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder holder2 = (CategoryViewHolder) holder;
        Intrinsics.checkNotNullParameter(holder2, "holder");
        ControllerItem controllerItem = this.items[position];
        int imageId;
        // The highlighted look needs both a nonzero selected image id and this row being the
        // selected one. Otherwise the label gets the fixed default color and the plain image,
        // which also resets a recycled holder that was highlighted before.
        if (controllerItem.getSelectedImageId() != 0 && position == this.selectedPosition) {
            holder2.labelView.setTextColor(((Number) this.textColorLazy.getValue()).intValue());
            imageId = controllerItem.getSelectedImageId();
        } else {
            holder2.labelView.setTextColor(-16777216);
            imageId = controllerItem.getImageId();
        }
        holder2.iconView.setImageResource(imageId);
        TextView textView = holder2.labelView;
        textView.setText(textView.getContext().getString(controllerItem.getTextId()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_controller_category, parent, false);
        Intrinsics.checkNotNull(inflate);
        return new CategoryViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public static final int defaultValue = 0;
        public final ImageView iconView;
        public final TextView labelView;

        public CategoryViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.item_image_category_change);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.iconView = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.item_text_category_change);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.labelView = (TextView) findViewById2;
            // Kind 2 makes ItemClickHandler cast the adapter as owner and this holder as target.
            view.setOnClickListener(new ItemClickHandler(CategoryAdapter.this, this, 2));
        }
    }

    public final void setItems(ControllerItem[] items) {
        // Arrays.equals compares element by element, so an equal array keeps the current selection
        // and skips both the rebind and the listener call.
        if (Arrays.equals(items, this.items)) {
            return;
        }
        // New items reset the selection to 0 in multi-select mode or -1 otherwise, without
        // searching the new array for the previously selected feature.
        this.selectedPosition = this.multiSelect ? 0 : -1;
        this.items = items;
        notifyDataSetChanged();
        if (this.multiSelect) {
            this.listener.invoke(Boolean.FALSE, this.items[this.selectedPosition]);
        }
    }
}
