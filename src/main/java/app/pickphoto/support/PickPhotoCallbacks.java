/*
 * Links the picker fragment to its image loader, folder list and photo adapter by implementing all
 * three listener interfaces over one fragment reference. onImagesLoaded builds the grid adapter on
 * the first delivery and later swaps in new data only when it looks changed. onFolderSelected sets
 * the engine's bucket filter, triggers a reload or a new delivery, updates the title and closes
 * the folder popup. The fragment's gallery must be set up before the first image list arrives, or
 * an uninitialized-property exception is thrown.
 */
package app.pickphoto.support;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.edit.pickphoto.FolderListAdapter;
import com.jalsario.business.edit.pickphoto.FolderPopupWindow;
import com.jalsario.business.edit.pickphoto.ImageLoaderEngine;
import com.jalsario.business.edit.pickphoto.PhotoPickAdapter;
import com.jalsario.business.edit.pickphoto.PickPhotoFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PickPhotoCallbacks implements ImageLoaderEngine.MediaListListener, FolderListAdapter.FolderSelectListener,
        PhotoPickAdapter.PhotoPickListener
{
    public PickPhotoCallbacks(PickPhotoFragment pickPhotoFragment)
    {
        this.fragment = pickPhotoFragment;
    }

    /**
     * On the first call this builds the adapter, showing the camera tile unless video is being
     * picked, gives it a fresh callbacks instance and attaches it to the grid; the early return
     * skips the comparison below.
     */
    public void onImagesLoaded(ArrayList<MediaItem> data)
    {
        PickPhotoFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(data, "it");
        PhotoPickAdapter adapter = fragment.adapter;
        if (adapter == null)
        {
            PhotoPickAdapter adapter2 = new PhotoPickAdapter(fragment, !fragment.chooseVideo, fragment.imageLoaderEngine,
                    data);
            adapter2.photoPickListener = new PickPhotoCallbacks(fragment);
            fragment.adapter = adapter2;
            RecyclerView gallery = fragment.gallery;
            if (gallery == null)
            {
                Intrinsics.throwUninitializedPropertyAccessException("gallery");
                throw null;
            }
            // Three columns per row.
            gallery.setLayoutManager(new GridLayoutManager(fragment.requireContext(), 3));
            RecyclerView gallery2 = fragment.gallery;
            if (gallery2 == null)
            {
                Intrinsics.throwUninitializedPropertyAccessException("gallery");
                throw null;
            }
            gallery2.setAdapter(fragment.adapter);
            return;
        }
        // the list is unchanged when size and first item match
        if (adapter.images.size() == data.size() && !adapter.images.isEmpty()
                && TextUtils.equals((adapter.images.get(0)).id, (data.get(0)).id)
                && TextUtils.equals((adapter.images.get(0)).name, (data.get(0)).name))
        {
            // With 40 old and 40 new items whose first entries share id and name, nothing
            // refreshes even if later items differ; an empty old list never takes this path.
            return;
        }
        // The camera tile shows only when the engine is not using its custom loader.
        adapter.showCamera = !adapter.engine.useCustomLoader;
        adapter.images = data;
        adapter.notifyDataSetChanged();
    }

    /**
     * A null folder only resets the arrow icon; the filter, title and popup stay as they were.
     */
    public void onFolderSelected(ImageFolder data)
    {
        PickPhotoFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The arrow is reset before the null check, so it changes even when no folder was chosen.
        fragment.updateArrowIcon(false);
        if (data != null)
        {
            ImageLoaderEngine loaderEngine = fragment.imageLoaderEngine;
            if (loaderEngine != null)
            {
                String name = data.name;
                loaderEngine.bucketFilter = name;
                // With no images yet, a reload runs; an empty folder name sends the full list
                // straight to the listener, which must be a PickPhotoCallbacks or the cast fails;
                // otherwise the engine delivers images filtered by the new bucket.
                if (loaderEngine.images.isEmpty())
                {
                    loaderEngine.reloadImages(false);
                }
                else if (TextUtils.isEmpty(name))
                {
                    ((PickPhotoCallbacks) loaderEngine.listener).onImagesLoaded(loaderEngine.images);
                }
                else
                {
                    loaderEngine.deliverFilteredImages();
                }
            }

            String selectFolderPath = data.path;
            Intrinsics.checkNotNullExpressionValue(selectFolderPath, "name");
            // The title shows the folder's path, not its name.
            fragment.setTitleText(selectFolderPath);
            FolderPopupWindow folderPopupWindow = fragment.dropDownWindow;
            if (folderPopupWindow != null)
            {
                // Closed only if the popup was ever created.
                folderPopupWindow.dismiss();
            }
        }
    }

    public final PickPhotoFragment fragment;
}
