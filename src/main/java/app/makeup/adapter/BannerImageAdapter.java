/*
 * Shows a list of banners as full-size images, one per page of the banner carousel. onCreateHolder
 * wraps a new ImageView that fills its parent in a BannerViewHolder. onBindView loads that page's
 * image URL with Glide, center-cropped and with rounded corners. The corner radius is converted
 * from dp once, in the constructor.
 */
package app.makeup.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalsario.business.MakeupApp;
import com.jalsario.business.setup.Banner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import util.DimensionUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public final class BannerImageAdapter extends BannerAdapter<Banner, BannerImageAdapter.BannerViewHolder> {
    /**
     * The same list handed to the base adapter; onBindView reads the URL from here by position
     * rather than from its banner argument.
     */
    public final List<Banner> banners;
    /**
     * Corner radius in pixels for the rounding transformation: 15dp converted once through the
     * application context, so no view is needed at construction.
     */
    public final int padding;
    public static final class BannerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public BannerViewHolder(final ImageView imageView) {
            super(imageView);
            this.image = imageView;
        }
    }

    @Override
    public void onBindView(final BannerViewHolder bannerViewHolder, final Banner banner, final int position, final int size) {
        // Binding is skipped silently when the holder or its image is null.
        if (bannerViewHolder != null) {
            final ImageView image = bannerViewHolder.image;
            // CenterCrop runs before the rounding, so corners are cut on the cropped frame; a
            // margin of 0 keeps the rounded edge flush with the image bounds.
            if (image != null) {
                ((RequestBuilder) Glide.with(image).load(this.banners.get(position).getImageUrl()).transform(new CenterCrop(), new RoundedCornersTransformation(this.padding, 0, RoundedCornersTransformation.CornerType.ALL))).into(image);
            }
        }
    }

    @Override
    public BannerViewHolder onCreateHolder(final ViewGroup viewGroup, final int viewType) {
        // Both -1 values are MATCH_PARENT, so each page image fills the banner's width and height.
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        // Throws NullPointerException on a null parent before its context is read.
        Intrinsics.checkNotNull(viewGroup);
        final ImageView imageView = new ImageView(viewGroup.getContext());
        imageView.setLayoutParams(layoutParams);
        return new BannerViewHolder(imageView);
    }

    public BannerImageAdapter(final List<Banner> banners) {
        super(banners);
        this.banners = banners;
        this.padding = DimensionUtils.dpToPx(MakeupApp.getApp(), 15.0F);
    }
}
