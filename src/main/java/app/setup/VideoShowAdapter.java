/*
 * Shows VideoShow items as fixed-width cards in a RecyclerView. An AsyncListDiffer diffs list
 * updates off the main thread, and its current list backs every count, bind and click lookup.
 * Tapping a card raises its view count locally, redraws it, posts an addView request with the
 * video id and passes the item to onItemClick. Tapping the author avatar opens the author's
 * profile in a LeafActivity. Glide loads the images using one shared RequestOptions sized to the
 * card width.
 */
package app.setup;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import app.session.UserSessionManager;
import app.util.CountFormatter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalsario.business.MakeupApp;
import com.jalsario.business.account.User;
import com.jalsario.business.common.DataRepositoryKt;
import com.jalsario.business.common.LeafActivity;
import com.jalsario.business.setup.MeFragment;
import com.jalsario.business.setup.VideoShow;
import com.jalsario.smartcam.R;

import drawable.NetworkHelper;
import drawable.DrawableBuilder;
import drawable.DrawableSpec;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VideoShowAdapter extends RecyclerView.Adapter<VideoShowAdapter.VideoShowViewHolder> {
    /**
     * Card width in pixels. It sizes the item view, makes the cover square and sets Glide's target
     * size.
     */
    public final int itemWidth;
    /**
     * Receives the clicked item after its view count is raised and the addView request is posted.
     */
    public final Function1<VideoShow, Unit> onItemClick;
    /**
     * Cover corner radius, taken from dipToPxInt(9.0f) and applied only to the cover's top
     * corners.
     */
    public final int cornerRadius;
    /**
     * Owns the shown list. Positions are resolved against the list the differ last published
     * rather than a separate copy.
     */
    public final AsyncListDiffer<VideoShow> differ;
    public final RequestOptions requestOptions;

    public final class VideoShowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView coverImage;
        public final TextView titleView;
        public final TextView subtitleView;
        public final ImageView likeIndicator;
        public final TextView tryInfoView;
        public final TextView likeNumberView;

        public VideoShowViewHolder(View view) {
            super(view);
            this.coverImage = (ImageView) view.findViewById(R.id.makeup_item_show_img);
            this.titleView = (TextView) view.findViewById(R.id.makeup_item_show_title);
            this.subtitleView = (TextView) view.findViewById(R.id.makeup_item_show_subtitle);
            this.likeIndicator = (ImageView) view.findViewById(R.id.makeup_item_show_like_indicator);
            this.tryInfoView = (TextView) view.findViewById(R.id.makeup_item_show_try_info);
            this.likeNumberView = (TextView) view.findViewById(R.id.makeup_item_show_like_number);
            ViewGroup.LayoutParams layoutParams = this.coverImage.getLayoutParams();
            // Setting both sides to itemWidth gives a square cover matching the card, e.g. 360 px
            // wide and 360 px tall.
            layoutParams.height = layoutParams.width = VideoShowAdapter.this.itemWidth;
            this.coverImage.setLayoutParams(layoutParams);
            ((ImageView) view.findViewById(R.id.makeup_item_video)).setVisibility(View.VISIBLE);
            // Built once per holder from the shared ContentBackgroundStyle, not on every bind.
            view.findViewById(R.id.makeup_item_show_content_bg).setBackground(
                    DrawableBuilder.build(ContentBackgroundStyle.INSTANCE));
            // The avatar and the whole card share this listener; onClick tells them apart by view
            // id.
            this.likeIndicator.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        /**
         * Spec for the card's content background: one fill color, radius 9.0 and corner flags 12.
         * It keeps no state, so a single INSTANCE is reused.
         */
        public static final class ContentBackgroundStyle extends Lambda implements Function1 {
            public static final ContentBackgroundStyle INSTANCE = new ContentBackgroundStyle();

            public ContentBackgroundStyle() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                DrawableSpec drawable = (DrawableSpec) obj;
                Intrinsics.checkNotNullParameter(drawable, "$this$drawable");
                drawable.colors = new int[]{-1};
                drawable.cornerFlags = 12;
                drawable.radius = 9.0f;
                return Unit.INSTANCE;
            }
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            int position = getAbsoluteAdapterPosition();
            // NO_POSITION is returned while the holder's item is removed or an adapter change is
            // pending, and the click is ignored then.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            VideoShow videoShow = VideoShowAdapter.this.differ.getCurrentList().get(
                    position);
            Integer viewId = view != null ? view.getId() : null;
            boolean isCurrentUser = false;
            // A null view, or any id other than the avatar's, counts as a card tap.
            if (viewId == null || viewId.intValue() != R.id.makeup_item_show_like_indicator) {
                // The item is changed in place, so the differ cannot detect it. notifyItemChanged
                // rebinds the card so the new count shows, e.g. 99 becomes 100.
                videoShow.setViewCount(videoShow.getViewCount() + 1);
                VideoShowAdapter.this.notifyItemChanged(getAbsoluteAdapterPosition());
                final VideoShow clickedShow = VideoShowAdapter.this.differ.getCurrentList().get(
                        getAbsoluteAdapterPosition());
                // Sends the clicked item's id as "videoId". The callback below is invoked as soon
                // as postRequest returns.
                DataRepositoryKt.postRequest("https://services.example/svr/video/addView", new Function1<ArrayMap, Unit>() {
                    @Override
                    public Unit invoke(ArrayMap arrayMap) {
                        Intrinsics.checkNotNullParameter(arrayMap, "it");
                        arrayMap.put("videoId", clickedShow.getId());
                        return Unit.INSTANCE;
                    }
                });
                Function1<VideoShow, Unit> callback = VideoShowAdapter.this.onItemClick;
                Intrinsics.checkNotNull(clickedShow);
                callback.invoke(clickedShow);
            } else {
                // The like indicator opens the author's profile unless the author is the signed-in user.
                UserSessionManager userSessionManager = UserSessionManager.INSTANCE;
                User user = UserSessionManager.currentUser;
                // A signed-out session never matches the author, so its taps always open the
                // profile.
                if (user != null && user.getUserId() == videoShow.getAuthorId()) {
                    isCurrentUser = true;
                }
                if (isCurrentUser) {
                    return;
                }
                LeafActivity.Companion companion = LeafActivity.Companion;
                Context context = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                Bundle bundle = new Bundle();
                // The profile screen receives the author id under "userId" and hosts MeFragment.
                bundle.putInt("userId", videoShow.getAuthorId());
                companion.start(context, MeFragment.class, bundle);
            }
        }
    }

    /**
     * With append true, new items go after the current ones, e.g. 20 shown plus 10 loaded gives
     * 30; otherwise the list is replaced. submitList diffs in the background and swaps the new
     * list in when the diff is done.
     */
    public final void updateData(boolean append, List<VideoShow> list) {
        Intrinsics.checkNotNullParameter(list, "data");
        if (append) {
            List<VideoShow> currentList = this.differ.getCurrentList();
            Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
            list = kotlin.collections.CollectionsKt.plus(currentList, list);
        }
        this.differ.submitList(list);
    }

    @Override
    public int getItemCount() {
        // Counts the differ's current list, which changes only when a submitted diff is applied.
        return this.differ.getCurrentList().size();
    }

    @Override
    public void onBindViewHolder(VideoShowViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        VideoShow videoShow = this.differ.getCurrentList().get(i);
        Intrinsics.checkNotNullExpressionValue(videoShow, "get(...)");
        // The cover is center-cropped, then rounded on its top corners only, with cornerRadius and
        // no margin.
        Glide.with(holder.coverImage)
                .load(videoShow.getPicUrl())
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCornersTransformation(this.cornerRadius, 0, RoundedCornersTransformation.CornerType.TOP)).apply(this.requestOptions)
                .into(holder.coverImage);
        // The author's avatar is circle-cropped into the like indicator view.
        Glide.with(
                holder.likeIndicator).load(
                        videoShow.getAuthorPicUrl()).transform(
                        new com.bumptech.glide.load.resource.bitmap.CircleCrop()).apply(
                        this.requestOptions).into(holder.likeIndicator);
        holder.titleView.setText(videoShow.getTitle());
        holder.subtitleView.setText(videoShow.getDescription());
        // likeNumberView shows the author's name, not a like count.
        holder.likeNumberView.setText(videoShow.getAuthorName());
        // CountFormatter shortens the view count, and the result is inserted into
        // main_video_view_desc.
        holder.tryInfoView.setText(
                MakeupApp.getApp().getString(R.string.main_video_view_desc, CountFormatter.formatCount(videoShow.getViewCount())));
    }

    @Override
    public VideoShowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot false builds layout params for the parent without adding the view; the
        // RecyclerView attaches it later.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.makeup_show_item, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The width is forced to itemWidth, whatever the layout file declares.
        layoutParams.width = this.itemWidth;
        itemView.setLayoutParams(layoutParams);
        return new VideoShowViewHolder(itemView);
    }

    /**
     * Items are the same when their ids match. Contents are the same when the view counts match,
     * so changes to title, description or pictures alone do not rebind a card.
     */
    public static final class VideoShowDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return ((VideoShow) oldItem).getId() == ((VideoShow) newItem).getId();
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return ((VideoShow) oldItem).getViewCount() == ((VideoShow) newItem).getViewCount();
        }
    }

    public VideoShowAdapter(int itemWidth, Function1<? super VideoShow, Unit> onItemClick) {
        this.itemWidth = itemWidth;
        this.onItemClick = (Function1<VideoShow, Unit>) onItemClick;
        this.cornerRadius = NetworkHelper.dipToPxInt(9.0f);
        this.differ = new AsyncListDiffer<>(this, new VideoShowDiffCallback());
        // DATA caches the fetched source data on disk. Single-argument override requests itemWidth
        // by itemWidth pixels. The placeholder color shows until the image loads.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(
                DiskCacheStrategy.DATA)
                .placeholder(R.color.color_a)
                .override(itemWidth);
        Intrinsics.checkNotNullExpressionValue(options, "override(...)");
        this.requestOptions = options;
    }
}
