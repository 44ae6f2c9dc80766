/*
 * Binds makeup items as fixed-size rounded image tiles and tracks one selected position.
 * onBindViewHolder gives each item one look: a drawn colour swatch, a placeholder icon, an import
 * icon, a MediaStore thumbnail or a thumbnail that Glide loads from thumbUrl. The selected tile is
 * marked by its border or, for placeholders, by a different icon. A click on a holder moves
 * selectedPosition, refreshes the old and new rows and passes the new item to onItemClick.
 */
package app.makeup.ui;

import util.DimensionUtils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalsario.business.MakeupApp;
import com.jalsario.business.edit.dao.MakeupItem;
import com.jalsario.smartcam.R;

import drawable.DrawableBuilder;
import drawable.NetworkHelper;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MakeupItemAdapter
        extends RecyclerView.Adapter<MakeupItemAdapter.ItemViewHolder> {

    public final Function1<MakeupItem, Unit> onItemClick;

    /**
     * Converted from 1dp and 2dp to pixels once, through the application context, and used for
     * unselected and selected borders.
     */
    public final float borderWidthNormal;

    public final float borderWidthSelected;

    /**
     * Starts at the int default 0, so the first tile is drawn as selected before any click.
     */
    public int selectedPosition;

    @NotNull
    public ArrayList<MakeupItem> items;

    public MakeupItemAdapter(
            @NotNull ArrayList<MakeupItem> data,
            @NotNull Function1<? super MakeupItem, Unit> listener
    ) {
        super();
        Intrinsics.checkNotNullParameter(data, "data");
        this.items = data;
        this.onItemClick = (Function1<MakeupItem, Unit>) listener;
        this.borderWidthNormal = NetworkHelper.dipToPx(MakeupApp.getApp(), 1f);
        this.borderWidthSelected = NetworkHelper.dipToPx(MakeupApp.getApp(), 2f);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(
            @NotNull ViewGroup parent,
            int viewType
    ) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        RoundedImageView imageView = new RoundedImageView(parent.getContext());
        // The same 2dp value, in whole pixels, serves as the horizontal margin and as the starting
        // border width.
        int margin = NetworkHelper.dipToPxInt(2f);
        imageView.setBorderColor(Color.TRANSPARENT);

        // Every tile is 55 by 70 dp, whatever its content.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(NetworkHelper.dipToPxInt(55f), NetworkHelper.dipToPxInt(70f));
        layoutParams.setMargins(margin, 0, margin, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setBorderWidth((float) margin);
        imageView.setCornerRadius(DimensionUtils.dipToPxFloat(4f));

        return new ItemViewHolder(imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onBindViewHolder(
            @NotNull ItemViewHolder holder,
            int position
    ) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        MakeupItem item = items.get(position);
        // Branch order decides the look: colour entries first, then local images by thumbUrl
        // marker, then the non-local id check, and finally a remote thumbnail.
        if (item.isPurColor()) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);

            // a colour entry with this id shows the original-look placeholder instead of a swatch
            if (item.getId() == 16711680) {
                bindPlaceholder(holder.imageView, position);
            } else {
                RoundedImageView colorImageView = holder.imageView;
                // Clearing cancels any Glide load still pending from this view's earlier binding,
                // which could otherwise replace the swatch when it finishes.
                Glide.with(colorImageView).clear(colorImageView);
                colorImageView.setImageBitmap(null);
                // Example: with selectedPosition 3, the tile at position 3 gets the 2dp border in
                // the first colour and other tiles get 1dp in the second.
                colorImageView.setBorderWidth(position == selectedPosition ? borderWidthSelected : borderWidthNormal);
                colorImageView.setBorderColor(position == selectedPosition ? 0xFFC28AF9 : 0xFFD9D9D9);
                Drawable swatch = DrawableBuilder.build(new ItemBackgroundStyle(item));
                colorImageView.setImageDrawable(swatch);
            }
        } else {
            RoundedImageView targetView;
            if (item.isLocalImage()) {
                // For local items, thumbUrl carries either a marker string or a MediaStore image
                // id.
                if (Intrinsics.areEqual(item.getThumbUrl(), "imageIdNone")) {
                    targetView = holder.imageView;
                    bindPlaceholder(targetView, position);
                } else if (Intrinsics.areEqual(item.getThumbUrl(), "imageIdAdd")) {
                    RoundedImageView imageView = holder.imageView;
                    Glide.with(imageView).clear(imageView);
                    // Only the border colour marks selection here; the width stays whatever the
                    // view already had.
                    imageView.setBorderColor(position == selectedPosition ? 0xFFC28AF9 : Color.TRANSPARENT);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    int resId = R.mipmap.ic_bg_import;
                    Resources resources = imageView.getResources();
                    Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
                    imageView.setImageBitmap(bitmap);
                    // Import tiles get a drawn background behind the centred icon.
                    Drawable background = DrawableBuilder.build(new ImageBackgroundStyle(imageView));
                    imageView.setBackground(background);
                } else {
                    targetView = holder.imageView;
                    RoundedImageView imageView = targetView;
                    targetView.setBorderColor(position == selectedPosition ? 0xFFC28AF9 : Color.TRANSPARENT);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // thumbUrl is appended as a path segment to the external images content URI;
                    // ic_default_image shows until the load finishes.
                    RequestBuilder thumbnailRequest = (RequestBuilder) Glide.with(holder.imageView).load(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.getThumbUrl())).placeholder(R.drawable.ic_default_image);
                    // DATA caches the fetched source data on disk, and centerCrop fills the tile.
                    RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) thumbnailRequest.centerCrop()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
                    requestBuilder.into(holder.imageView);
                }
            } else if (item.getId() == Integer.MIN_VALUE) {
                targetView = holder.imageView;
                bindPlaceholder(targetView, position);
            } else {
                targetView = holder.imageView;
                RoundedImageView cubeImageView = targetView;
                cubeImageView.setBorderWidth(position == selectedPosition ? borderWidthSelected : borderWidthNormal);
                cubeImageView.setBorderColor(position == selectedPosition ? 0xFFC28AF9 : Color.TRANSPARENT);
                cubeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // Here thumbUrl is handed to Glide directly as the model, with a colour resource
                // as the placeholder.
                RequestBuilder thumbnailRequest = (RequestBuilder) Glide.with(holder.imageView).load(item.getThumbUrl()).placeholder(R.color.color_f2);
                RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) thumbnailRequest.centerCrop()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
                requestBuilder.into(holder.imageView);
            }
        }
    }

    /**
     * Draws the placeholder tile: selection picks between two icons, and the border stays
     * transparent because the icon shows the state. The bitmap is decoded from resources on every
     * bind.
     */
    public final void bindPlaceholder(RoundedImageView imageView, int position) {
        Glide.with(imageView).clear(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        int resId = position == selectedPosition ? R.mipmap.ic_makup_orignal : R.mipmap.ic_makeup_original_normal;
        Resources resources = imageView.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        imageView.setImageBitmap(bitmap);

        Drawable background = DrawableBuilder.build(new PlaceholderBackgroundStyle(imageView));
        imageView.setBackground(background);
        imageView.setBorderColor(Color.TRANSPARENT);
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @NotNull
        public final RoundedImageView imageView;

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back when the holder no longer has a valid adapter position, so
            // the click is dropped.
            int currentAbsolutePosition = getAbsoluteAdapterPosition();
            if (currentAbsolutePosition == RecyclerView.NO_POSITION) {
                return;
            }
            // refresh the previously selected item, then the newly selected one
            notifyItemChanged(selectedPosition);
            // Example: selected 2 and a tap on 5 refreshes row 2, stores 5, refreshes row 5 and
            // passes items.get(5). Tapping the selected tile again refreshes it twice and still
            // fires the callback.
            selectedPosition = currentAbsolutePosition;
            notifyItemChanged(selectedPosition);

            Function1 callback = onItemClick;
            Object selectedItem = items.get(selectedPosition);
            Intrinsics.checkNotNullExpressionValue(selectedItem, "get(...)");
            callback.invoke(selectedItem);
        }

        public ItemViewHolder(RoundedImageView imageView) {
            super(imageView);
            this.imageView = imageView;
            // The holder is its own click listener, so onClick reads adapter state through the
            // enclosing instance.
            this.imageView.setOnClickListener(this);
        }
    }
}
