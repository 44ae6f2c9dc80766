/*
 * Lays out makeup items three to a row as a square image above a one-line name, built in code
 * rather than inflated. itemWidth is fixed from the screen width in the constructor and sizes both
 * the item and its image. An AsyncListDiffer using MakeupDiffCallback holds the items that the
 * count and bind methods read. The created views get ids that MakeupViewHolder looks up, and each
 * item view gets an ItemClickHandler built from this adapter and the holder.
 */
package app.makeup.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.makeup.ui.ItemClickHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalsario.business.MakeupApp;
import com.jalsario.business.setup.MakeupBean;
import com.jalsario.smartcam.R;

import drawable.NetworkHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import util.DimensionUtils;

public final class MakeupAdapter extends RecyclerView.Adapter<MakeupAdapter.MakeupViewHolder> {

    /**
     * One third of the screen width minus 44dp; e.g. 1080px with dpToPx returning 132 gives 948 /
     * 3 = 316 pixels, and integer division drops any remainder.
     */
    public final int itemWidth;
    public final Function1<MakeupBean, Unit> onItemClick;
    public final AsyncListDiffer<MakeupBean> differ;

    public MakeupAdapter(final Function1<? super MakeupBean, Unit> function1) {
        super();
        this.onItemClick = (Function1<MakeupBean, Unit>) function1;
        this.itemWidth = (MakeupApp.getApp().getResources().getDisplayMetrics().widthPixels - DimensionUtils.dpToPx(MakeupApp.getApp(), 44.0F)) / 3;
        // Lists given to the differ are compared with MakeupDiffCallback, and the differ notifies
        // this adapter of the changes.
        this.differ = new AsyncListDiffer<MakeupBean>(this, new MakeupDiffCallback());
    }

    @Override
    public int getItemCount() {
        // The count comes from the differ's current list, the same list onBindViewHolder indexes.
        return this.differ.getCurrentList().size();
    }

    @Override
    public void onBindViewHolder(MakeupViewHolder holder, int position) {
        final MakeupBean makeupItem = this.differ.getCurrentList().get(position);
        // The poster load is overridden to itemWidth in both dimensions, matching the square image
        // view, and passed through the inset transform from NetworkHelper.
        holder.nameText.setText(makeupItem.getName());
        ((RequestBuilder) ((RequestBuilder) Glide.with(holder.poster).load(makeupItem.getImageUrl()).override(this.itemWidth)).transform(NetworkHelper.createInsetSpec(9.0f, 0, 2))).into(holder.poster);

    }

    @Override
    public MakeupViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // 3.5dp on each side, so neighbouring items are 7dp apart.
        final int horizontalMargin = DimensionUtils.dpToPx(parent.getContext(), 3.5F);
        // Width is itemWidth; -2 is WRAP_CONTENT, so the height follows the image and text.
        final ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(this.itemWidth, -2);
        // 20dp top margin separates rows; there is no bottom margin.
        marginLayoutParams.setMargins(horizontalMargin, DimensionUtils.dpToPx(parent.getContext(), 20.0F), horizontalMargin, 0);
        final ViewGroup.LayoutParams itemLayoutParams = marginLayoutParams;
        final ConstraintLayout constraintLayout = new ConstraintLayout(parent.getContext());
        constraintLayout.setLayoutParams(itemLayoutParams);
        final ViewGroup viewGroup = constraintLayout;
        final ViewGroup viewGroup2 = viewGroup;
        final int imageSize = this.itemWidth;
        // Square image: both sides equal itemWidth.
        final ConstraintLayout.LayoutParams imageLayoutParams = new ConstraintLayout.LayoutParams(imageSize, imageSize);
        // A value of 0 is the parent id, so the image is pinned to the parent's left, top and
        // right edges and its bottom to the text's top, chaining it above the name.
        imageLayoutParams.leftToLeft = 0;
        imageLayoutParams.topToTop = 0;
        imageLayoutParams.rightToRight = 0;
        imageLayoutParams.bottomToTop = R.id.id_makeup_item_txt;
        imageLayoutParams.setMargins(0, 0, 0, 0);
        final ConstraintLayout.LayoutParams imageParams = imageLayoutParams;
        final AppCompatImageView appCompatImageView = new AppCompatImageView(viewGroup.getContext());
        final AppCompatImageView appCompatImageView2 = appCompatImageView;
        final AppCompatImageView imageView = appCompatImageView;
        // These ids must match the ones MakeupViewHolder looks up and the ones the constraints
        // refer to.
        imageView.setId(R.id.id_makeup_item_img);
        imageView.setLayoutParams(imageParams);
        viewGroup2.addView((View) appCompatImageView2);
        final ViewGroup viewGroup3 = viewGroup;
        // A width of 0 means the text stretches between its left and right constraints, the
        // parent's edges.
        final ConstraintLayout.LayoutParams textLayoutParams = new ConstraintLayout.LayoutParams(0, -2);
        textLayoutParams.leftToLeft = 0;
        textLayoutParams.topToBottom = R.id.id_makeup_item_img;
        textLayoutParams.rightToRight = 0;
        textLayoutParams.bottomToBottom = 0;
        // 7dp gap between image and name.
        textLayoutParams.setMargins(0, DimensionUtils.dpToPx(viewGroup.getContext(), 7.0F), 0, 0);
        final ConstraintLayout.LayoutParams textParams = textLayoutParams;
        final AppCompatTextView appCompatTextView = new AppCompatTextView(viewGroup.getContext());
        final AppCompatTextView appCompatTextView2 = appCompatTextView;
        final AppCompatTextView textView = appCompatTextView;
        textView.setId(R.id.id_makeup_item_txt);
        textView.setGravity(19);
        textView.setMaxLines(1);
        textView.setTextColor(-12434878);
        textView.setTextSize(13.0F);

        textView.setLayoutParams((ViewGroup.LayoutParams) textParams);
        viewGroup3.addView((View) appCompatTextView2);
        // The ConstraintLayout itself becomes the item view that receives the click listener.
        return new MakeupViewHolder((View) viewGroup2);
    }

    public final class MakeupViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final ImageView poster;

        public MakeupViewHolder(final View view) {
            super(view);
            this.poster = (ImageView) view.findViewById(R.id.id_makeup_item_img);
            this.nameText = (TextView) view.findViewById(R.id.id_makeup_item_txt);
            // The listener covers the whole item, both image and name.
            final View.OnClickListener onClickListener = new ItemClickHandler(MakeupAdapter.this, this, 8);
            view.setOnClickListener(onClickListener);
        }
    }
}
