/*
 * Lists brand items as cards with a rounded product image, a title, a subtitle and a styled "go
 * try" label. Items live in an AsyncListDiffer that compares them off the main thread with
 * BrandDiffCallback; item count and binding both read its current list. Glide options are built
 * once in the constructor and reused in every bind. Each holder's view gets an ItemClickHandler
 * built from this adapter and the holder. All "go try" labels share one lazily built background
 * drawable.
 */
package app.makeup.adapter;

import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.makeup.ui.ItemClickHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jalsario.business.MakeupApp;
import com.jalsario.business.setup.BrandItem;
import com.jalsario.smartcam.R;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import util.DimensionUtils;

public final class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder> {

    /**
     * The first getValue runs BrandDrawableFactory; later calls return that same drawable, so
     * every holder's label shares one instance.
     */
    public final Lazy backgroundDrawable;
    /**
     * Click callback kept on the adapter; the holders' ItemClickHandler receives this adapter
     * rather than the callback itself.
     */
    public final Function1<BrandItem, Unit> onItemClick;
    public final RequestOptions glideOptions;
    /**
     * Owns the displayed list; a new list given to it is diffed with BrandDiffCallback and the
     * resulting change events are dispatched to this adapter.
     */
    public final AsyncListDiffer<BrandItem> differ;

    public BrandAdapter(final Function1<? super BrandItem, Unit> function1) {
        super();
        this.onItemClick = (Function1<BrandItem, Unit>) function1;
        this.differ = new AsyncListDiffer<BrandItem>(this, new BrandDiffCallback());
        MakeupApp app = MakeupApp.getApp();
        final DisplayMetrics displayMetrics = app.getResources().getDisplayMetrics();
        this.backgroundDrawable = LazyKt.lazy(BrandDrawableFactory.INSTANCE);
        // Width left after 45dp of spacing; e.g. widthPixels 1080 with dpToPx returning 135 gives
        // 945, and the shift below halves it to 472.
        final int availableWidth = displayMetrics.widthPixels - DimensionUtils.dpToPx(MakeupApp.getApp(), 45.0F);
        // Images are sized to half of the width left after the 45dp spacing
        final BaseRequestOptions baseOptions = ((RequestOptions) RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).transform(new RoundedCornersTransformation(DimensionUtils.dpToPx(MakeupApp.getApp(), 9.0F), 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.color.color_a)).override(availableWidth >> 1);
        // These options cache the fetched source data, round corners by 9dp, show color_a until
        // the image loads and size the request to half the available width.
        this.glideOptions = (RequestOptions) baseOptions;
    }

    @Override
    public int getItemCount() {
        // Counting from the differ's current list keeps the count in step with the list that
        // binding indexes.
        return this.differ.getCurrentList().size();
    }

    @Override
    public void onBindViewHolder(final BrandViewHolder holder, final int position) {
        final BrandItem item = this.differ.getCurrentList().get(position);
        final BrandItem brandItem = item;
        ((RequestBuilder) Glide.with(holder.image).load(brandItem.getImageUrl()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).apply(this.glideOptions).into(holder.image);
        // Brand and series names are joined with no separator, so "A" and "B" show as "AB".
        holder.title.setText((brandItem.getBrandName() + brandItem.getSeriesName()));
        holder.subtitle.setText(brandItem.getSkuName());
    }

    @Override
    public BrandViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false);
        // Throws NullPointerException if inflation returns null.
        Intrinsics.checkNotNull(inflate);
        return new BrandViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final BrandViewHolder holder, final int position, final List<Object> list) {
        // Delegates to the base version, which runs the two-argument bind, so every payload update
        // does a full rebind.
        super.onBindViewHolder(holder, position, list);
    }

    public final class BrandViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final TextView subtitle;
        public final TextView title;

        public BrandViewHolder(final View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.makeup_item_show_img);
            this.title = (TextView) view.findViewById(R.id.brand_title);
            this.subtitle = (TextView) view.findViewById(R.id.brandSubTitle);
            final TextView viewById = (TextView) view.findViewById(R.id.goTry);
            // The listener goes on the whole item view; the goTry label is only given a background
            // here.
            final View.OnClickListener onClickListener = new ItemClickHandler(BrandAdapter.this, this, 7);
            view.setOnClickListener(onClickListener);
            // All holders use the shared lazy drawable, so changing its state would change every
            // label.
            viewById.setBackground((GradientDrawable) BrandAdapter.this.backgroundDrawable.getValue());
        }
    }
}
