/*
 * Lists image folders in a RecyclerView, one row per ImageFolder showing its path, its image count
 * and a cover image loaded with Glide. Row clicks go to a MakeupClickListener built from the view
 * holder, and selectListener is filled in by FolderPopupWindow.
 */
package com.jalsario.business.edit.pickphoto;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalsario.business.MakeupApp;
import com.jalsario.smartcam.R;

import app.makeup.coroutines.MakeupClickListener;

import app.pickphoto.support.ImageFolder;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Adapter for the folder list.
 */
public class FolderListAdapter extends RecyclerView.Adapter {
    public List<ImageFolder> folders;
    public final int itemWidth;
    public FolderSelectListener selectListener;

    public FolderListAdapter(List<ImageFolder> folders) {
        // A null or empty list becomes a new ArrayList, so getItemCount returns 0 instead of
        // failing on null.
        this.folders = folders == null || folders.size() <= 0 ? new ArrayList<>() : folders;
        final int screenWidth = MakeupApp.instance.getResources().getDisplayMetrics().widthPixels;
        // Cover size in pixels is a third of the screen width, for example 1080 / 3 = 360, and is
        // passed to Glide's override so the decoded bitmap matches the thumbnail.
        itemWidth = screenWidth / 3;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_folder_list_item, viewGroup, false);

        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        final FolderViewHolder folderHolder = (FolderViewHolder) holder;
        final ImageFolder folder = folders.get(pos);
        folderHolder.folderName.setText(folder.path);
        folderHolder.imageCount.setText(MakeupApp.instance.getString(R.string.ip_folder_image_count, folder.images.size()));
        // The cover is the folder's first image, addressed by appending its media store id as the
        // last path segment of the external images URI.
        final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                folder.images.get(0).id);
        // The RESOURCE disk cache strategy stores only the resized, center-cropped result on disk,
        // not the full-size original.
        Glide.with(folderHolder.itemView)
                .load(uri)
                .placeholder(R.drawable.ic_default_image)
                .override(itemWidth)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(folderHolder.coverImage);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public final FolderListAdapter outer = FolderListAdapter.this;
        public ImageView coverImage;
        public TextView folderName;
        public TextView imageCount;

        public FolderViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            folderName = itemView.findViewById(R.id.tv_folder_name);
            imageCount = itemView.findViewById(R.id.tv_image_count);
            itemView.setOnClickListener(new MakeupClickListener(this, 1));
        }
    }

    public interface FolderSelectListener {
    }
}
