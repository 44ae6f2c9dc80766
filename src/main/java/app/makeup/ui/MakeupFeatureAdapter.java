/*
 * Displays makeup entries as a thumbnail, a title strip and a selection cover, with one selected
 * position shared by binding, tap handling and scrolling. The constructor, setData and selectById
 * replace items and selectedPosition, rebind every row and report an in-range selection to the
 * listener with false. Taps arrive through ItemClickHandler kind 3 with true. onBindViewHolder
 * chooses between a bundled original image and a thumbnail loaded with Glide, and draws
 * backgrounds from the shared GradientDrawableCache.
 */
package app.makeup.ui;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import app.makeup2.GradientDrawableCache;
import util.DimensionUtils;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.edit.dao.VelbeLixItem;
import com.jalsario.business.edit.dao.MakeupBase;
import com.jalsario.business.edit.dao.MakeupItem;
import com.jalsario.smartcam.R;

import drawable.DrawableBuilder;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MakeupFeatureAdapter extends RecyclerView.Adapter {
    /**
     * Supplies the title and cover backgrounds; when bit 4 of defaultsMask is set the constructor
     * builds a new cache and ignores the one passed in.
     */
    public final GradientDrawableCache colorGetter;
    public List<? extends MakeupBase> items;
    public final Function2<Boolean, MakeupBase, Unit> listener;
    public int selectedPosition;
    public final int spacingPx;

    public MakeupFeatureAdapter(List list, int selectedId, GradientDrawableCache gradientDrawableCache, Function2 function2, int defaultsMask) {
        GradientDrawableCache colorGetter;
        if ((defaultsMask & 4) != 0) {
            colorGetter = new GradientDrawableCache();
        } else {
            colorGetter = gradientDrawableCache;
        }
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(colorGetter, "colorGetter");
        this.items = list;
        this.colorGetter = colorGetter;
        this.listener = function2;
        // Corner radius for the thumbnail rounding: 4 dp, converted to pixels once.
        this.spacingPx = (int) DimensionUtils.dpToPx(4.0f);
        int start = 0;
        this.selectedPosition = 0;
        // The start value is -1 for selectedId -1 and 0 otherwise; then the first item with that
        // id wins because of the break. An unknown id therefore selects row 0. Example: ids [10,
        // 20, 20] with selectedId 20 give 1.
        if (selectedId == -1) {
            start = -1;
        }
        this.selectedPosition = start;
        int size = this.items.size();
        for (int index = 0; index < size; index++) {
            if (this.items.get(index).getId() == selectedId) {
                this.selectedPosition = index;
                break;
            }
        }
        // setData stores the same list again, rebinds and reports an in-range selection, so
        // listener must already be assigned above; a start value of -1 reports nothing.
        setData(this.items, this.selectedPosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MakeupViewHolder holder2 = (MakeupViewHolder) holder;
        Intrinsics.checkNotNullParameter(holder2, "holder");
        MakeupBase makeupBase = this.items.get(position);
        // Items with a type, or auto makeup without intensity, show the "original" image instead of a thumbnail
        boolean isOriginal = makeupBase instanceof MakeupItem && ((MakeupItem) makeupBase).getType() != null
                || makeupBase instanceof VelbeLixItem && ((VelbeLixItem) makeupBase).getIntensity() == null;
        // The pending Glide request on this view is cleared first, so a thumbnail load left over
        // from the row's previous binding cannot replace the original image. The selected row gets
        // a different original icon.
        if (isOriginal) {
            holder2.imageView.setScaleType(ImageView.ScaleType.CENTER);
            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(holder2.imageView);
            ImageView target = holder2.imageView;
            Objects.requireNonNull(requestManager);
            requestManager.clear(target);
            int imageRes = position == this.selectedPosition ? R.mipmap.ic_makup_orignal : R.mipmap.ic_makeup_original_normal;
            holder2.imageView.setImageBitmap(BitmapFactory.decodeResource(MakeupApp.getApp().getResources(), imageRes));
            holder2.imageView.setBackground(DrawableBuilder.build(new DrawableStyleInitializer(holder2)));
        } else {
            // Thumbnail rows reset the scale type and background that an original row may have
            // left on a recycled holder. The placeholder shows while loading, and only the top
            // corners are rounded.
            holder2.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder2.imageView.setBackground(null);
            ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(holder2.imageView).load(makeupBase.getThumbUrl())
                    .placeholder(R.color.color_f2)).transform(new RoundedCornersTransformation(this.spacingPx, 0, RoundedCornersTransformation.CornerType.TOP))).into(holder2.imageView);
        }
        holder2.titleView.setText(makeupBase.getTitle());
        holder2.titleView.setBackground(GradientDrawableCache.getOrCreateDrawable(this.colorGetter, makeupBase.getColor(), 0, 0.0f, 6));
        // The cover shows only on the selected thumbnail row; original rows and unselected rows
        // hide it.
        if (position == this.selectedPosition && !isOriginal) {
            holder2.coverView.setVisibility(0);
            // The cover color is the item color after its first character, with the prefix in
            // front; for example "#ff3366" becomes "#9aff3366".
            if (makeupBase.getColor().length() > 1) {
                // Cover uses the item color with a translucent alpha prefix
                StringBuilder builder = new StringBuilder("#9a");
                String substring = makeupBase.getColor().substring(1);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                String coverColor = builder.append(substring).toString();
                holder2.coverView.setBackground(GradientDrawableCache.getOrCreateDrawable(this.colorGetter, coverColor, 3, 0.0f, 4));
            }
        } else {
            holder2.coverView.setVisibility(4);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_makeup_featue, parent, false);
        Intrinsics.checkNotNull(inflate);
        return new MakeupViewHolder(inflate);
    }

    public final void setData(List<? extends MakeupBase> newData, int selected) {
        Intrinsics.checkNotNullParameter(newData, "newData");
        // The index is stored as given, without checking it against the list; only the listener
        // call is guarded, so an out-of-range index just rebinds with no highlight and no report.
        this.selectedPosition = selected;
        this.items = newData;
        notifyDataSetChanged();
        if (selected >= 0 && selected < newData.size()) {
            this.listener.invoke(Boolean.FALSE, newData.get(this.selectedPosition));
        }
    }

    public final class MakeupViewHolder extends RecyclerView.ViewHolder {
        public static final int defaultValue = 0;
        public final ImageView imageView;
        public final ImageView coverView;
        public final TextView titleView;

        public MakeupViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.item_makeup_feature_image);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.imageView = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.item_makeup_feature_cover);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.coverView = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.item_makeup_feature_text);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.titleView = (TextView) findViewById3;
            // Every row is clickable, and kind 3 reports the tapped item even when it is already
            // selected.
            view.setOnClickListener(new ItemClickHandler(MakeupFeatureAdapter.this, this, 3));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void selectById(int id, List<? extends MakeupBase> newData, RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(newData, "newData");
        // Unlike the constructor, an id with no match leaves selectedPosition at -1, so no row is
        // highlighted, no scroll is posted and the listener is not called.
        this.selectedPosition = -1;
        int size = newData.size();
        for (int index = 0; index < size; index++) {
            if (newData.get(index).getId() == id) {
                this.selectedPosition = index;
                break;
            }
        }
        this.items = newData;
        notifyDataSetChanged();
        int selected = this.selectedPosition;
        if (selected >= 0 && selected < newData.size()) {
            if (recyclerView != null) {
                // The scroll runs 500 ms later and reads selectedPosition only when it runs, so a
                // selection changed during the delay is the one scrolled to.
                recyclerView.postDelayed(new ScrollToSelectedRunnable(recyclerView, this), 500L);
            }
            MakeupBase makeupBase = newData.get(this.selectedPosition);
            this.listener.invoke(Boolean.FALSE, makeupBase);
        }
    }
}
