/*
 * Shows ControllerItem images in a list with one selected position, using the item's selected
 * image for that row when it has one. The constructor finds the starting item by feature id and
 * always reports it to the listener with false. Taps handled by ItemClickHandler kind 1 move the
 * selection, rebind the old and new rows and report the new item with true.
 */
package app.makeup.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.edit.dao.ControllerItem;
import com.jalsario.smartcam.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ControllerImageAdapter extends RecyclerView.Adapter {
    public ControllerItem[] items;
    public final Function2<Boolean, ControllerItem, Unit> listener;
    public int selectedPosition;

    public ControllerImageAdapter(ControllerItem[] items, int featureId, Function2<? super Boolean, ? super ControllerItem, Unit> listener) {
        this.items = items;
        this.listener = (Function2<Boolean, ControllerItem, Unit>) listener;
        int index = 0;
        // The scan has no break, so it keeps the last position whose feature id matches and falls
        // back to 0 when none does; featureId -1 also selects position 0. Example: features [3, 8,
        // 8] with featureId 8 select position 2.
        if (featureId != -1) {
            int length = items.length;
            int position = 0;
            int found = 0;
            while (index < length) {
                ControllerItem controllerItem = items[index];
                int next = position + 1;
                if (controllerItem.getFeatureId() == featureId) {
                    found = position;
                }
                index++;
                position = next;
            }
            index = found;
        }
        this.selectedPosition = index;
        // Unlike CategoryAdapter, this starting report is unconditional; false marks it as not
        // coming from a tap.
        this.listener.invoke(Boolean.FALSE, this.items[index]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder holder2 = (ImageViewHolder) holder;
        Intrinsics.checkNotNullParameter(holder2, "holder");
        ControllerItem controllerItem = this.items[position];
        // A selected image id of 0 means the item has no highlighted variant, so even the selected
        // row keeps its normal image.
        int imageId = (controllerItem.getSelectedImageId() == 0 || position != this.selectedPosition) ? controllerItem.getImageId() : controllerItem.getSelectedImageId();
        holder2.image.setImageResource(imageId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_auto_makeup, parent, false);
        Intrinsics.checkNotNull(inflate);
        return new ImageViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public static final int defaultValue = 0;
        public final ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            View findViewById = this.itemView.findViewById(R.id.item_auto_makeup_image);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            ImageView imageView = (ImageView) findViewById;
            this.image = imageView;
            // Only the image view, not the whole row, receives clicks.
            imageView.setOnClickListener(new ItemClickHandler(this, ControllerImageAdapter.this, 1));
        }
    }
}
