/*
 * Supplies a RecyclerView grid of square media thumbnails, with an optional camera cell in front
 * of all media. When showCamera is set, getItemCount, getItemViewType and getItem all shift by
 * one, so the camera cell is always position 0. The cell side is computed once in the constructor
 * from the screen width. Both holder types apply that size as square layout params. Thumbnails
 * load through Glide from a MediaStore content URI built from the item id.
 */
package com.jalsario.business.edit.pickphoto;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.makeup.coroutines.MakeupClickListener;
import app.pickphoto.support.MediaItem;

import com.bumptech.glide.Glide;
import com.jalsario.smartcam.R;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PhotoPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public PhotoPickListener photoPickListener;
    public ArrayList<MediaItem> images;
    public final int itemSize;
    public final Fragment fragment;
    public boolean showCamera;
    public final ImageLoaderEngine engine;

    public class CameraViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE_CAMERA = 0;
        public final PhotoPickAdapter outer = PhotoPickAdapter.this;

        public View cameraView;

        public CameraViewHolder(View view) {
            super(view);
            cameraView = view;
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE_IMAGE = 0;
        public final PhotoPickAdapter outer = PhotoPickAdapter.this;

        public ImageView thumbView;

        public ImageViewHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
            thumbView.setOnClickListener(new MakeupClickListener(this, 3));
            // The holder is built once per recycled view, so the square itemSize params set here
            // last across binds.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
            view.setLayoutParams(layoutParams);
        }
    }

    public PhotoPickAdapter(Fragment fragment, boolean showCamera, ImageLoaderEngine engine, ArrayList<MediaItem> imageList) {
        this.fragment = fragment;
        this.showCamera = showCamera;
        // An empty input list is replaced with a fresh list, while a non-empty one is kept by
        // reference.
        if (imageList.size() == 0) {
            images = new ArrayList<>();
        } else {
            images = imageList;
        }
        float itemMargin = fragment.getResources().getDisplayMetrics().density * 2f;
        // Three columns across the screen width minus two 2dp gaps. For example, 1080 px at
        // density 3 gives a margin of 6 and (1080 - 12) / 3 = 356 px, truncated.
        itemSize = (int) ((fragment.getResources().getDisplayMetrics().widthPixels - itemMargin * 2f) / 3f);
        this.engine = engine;
    }

    /**
     * Returns null for the camera slot. For example, with showCamera and three images the count is
     * 4, and position 2 maps to images.get(1).
     */
    public MediaItem getItem(int position) {
        if (showCamera) {
            if (position == 0) {
                return null;
            }
            return images.get(position - 1);
        } else {
            return images.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The camera cell is type 0 and every other position is type 1; onCreateViewHolder builds
        // an image holder for any type but 0.
        return showCamera && position == 0 ? CameraViewHolder.VIEW_TYPE_CAMERA : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == CameraViewHolder.VIEW_TYPE_CAMERA) {
            return new CameraViewHolder(inflater.inflate(R.layout.adapter_camera_item, parent, false));
        }
        return new ImageViewHolder(inflater.inflate(R.layout.adapter_image_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CameraViewHolder) {
            CameraViewHolder cameraHolder = (CameraViewHolder) holder;
            // The camera holder sets no size itself, so the square size is applied on each bind.
            cameraHolder.cameraView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            cameraHolder.cameraView.setOnClickListener(new MakeupClickListener(cameraHolder, 2));
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            ImageView ivImg = imageHolder.thumbView;
            MediaItem item = getItem(position);
            Uri uri;
            // useCustomLoader selects the video table's content URI, otherwise the image table's;
            // item.id is appended as the last path segment in both cases.
            if (engine.useCustomLoader) {
                uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.id);
            } else {
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.id);
            }
            // Resizes to an itemSize square, crops to fill it, and caches the transformed result
            // on disk rather than the source.
            Glide.with(ivImg).load(uri).placeholder(R.drawable.ic_default_image)
                    .override(itemSize).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(ivImg);
        }
    }

    public interface PhotoPickListener {

    }
}
