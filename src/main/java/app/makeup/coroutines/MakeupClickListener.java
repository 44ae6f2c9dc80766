/*
 * Routes a view click to one of several handlers, chosen by the kind given at construction. target
 * is cast to the type that kind expects. The handlers post a take-photo result from the live
 * bottom fragment, select an image folder, request camera permission before a capture, or pass a
 * picked photo or video to the pick-photo screen. Any other kind opens the video makeup screen for
 * permitted users. A target of the wrong type for its kind fails with ClassCastException on click.
 */
package app.makeup.coroutines;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.account.User;
import com.jalsario.business.common.MiscHelper;
import com.jalsario.business.common.PermissionRequestFragment;
import com.jalsario.business.edit.ContainerActivity;
import com.jalsario.business.edit.makeup.fragments.LiveBottomParentFragment;
import com.jalsario.business.edit.pickphoto.FolderListAdapter;
import com.jalsario.business.edit.pickphoto.ImageLoaderEngine;
import com.jalsario.business.edit.pickphoto.PhotoPickAdapter;
import com.jalsario.business.edit.pickphoto.PickPhotoFragment;
import com.jalsario.business.setup.MainTabFragment;

import app.pickphoto.support.CameraCaptureAction;
import app.pickphoto.support.ImageFolder;
import app.pickphoto.support.MediaItem;
import app.pickphoto.support.PermissionDeniedAction;
import app.pickphoto.support.PickPhotoCallbacks;
import app.session.UserSessionManager;

import java.util.Objects;

public final class MakeupClickListener implements View.OnClickListener {
    /**
     * Kinds 0 to 3 each have their own case; every other value runs the main-tab handler.
     */
    public final int kind;

    /**
     * The type of target depends on kind: the live bottom fragment, a folder holder, a camera
     * holder, an image holder, or the main tab fragment.
     */
    public final Object target;

    public MakeupClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LiveBottomParentFragment liveBottomParentFragment = (LiveBottomParentFragment) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(liveBottomParentFragment, "this$0");
                FragmentManager parentFragmentManager = liveBottomParentFragment.getParentFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("action", "actionTakePhoto");
                // The bundle's "action" entry is delivered to whichever listener the parent
                // fragment manager holds for "featureSelectFragmentKey".
                parentFragmentManager.setFragmentResult("featureSelectFragmentKey", bundle);
                return;
            case 1:
                FolderListAdapter.FolderViewHolder folderViewHolder = (FolderListAdapter.FolderViewHolder) this.target;
                int folderPosition = folderViewHolder.getAbsoluteAdapterPosition();
                // A holder with no adapter position, for example one being removed, ignores the
                // click instead of indexing the folder list with -1.
                if (folderPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                FolderListAdapter folderListAdapter = folderViewHolder.outer;
                FolderListAdapter.FolderSelectListener selectListener = folderListAdapter.selectListener;
                ImageFolder folder = folderListAdapter.folders.get(folderPosition);
                ((PickPhotoCallbacks) selectListener).onFolderSelected(folder);
                return;
            case 2:
                PhotoPickAdapter.CameraViewHolder cameraViewHolder = (PhotoPickAdapter.CameraViewHolder) this.target;
                Objects.requireNonNull(cameraViewHolder);
                // The capture action runs only when CAMERA is granted; a denial goes to
                // PermissionDeniedAction. The request is hosted by the adapter fragment's child
                // fragment manager.
                PermissionRequestFragment permissionRequest = PermissionRequestFragment.Factory.create("android.permission.CAMERA");
                permissionRequest.setAllGrantedCallback(new CameraCaptureAction(cameraViewHolder));
                permissionRequest.setDeniedCallback(PermissionDeniedAction.INSTANCE);
                permissionRequest.requestPermissions(cameraViewHolder.outer.fragment.getChildFragmentManager());
                return;
            case 3:
                PhotoPickAdapter.ImageViewHolder imageViewHolder = (PhotoPickAdapter.ImageViewHolder) this.target;
                // The position is checked before the item lookup below reads it again.
                if (imageViewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                MediaItem item = imageViewHolder.outer.getItem(imageViewHolder.getAbsoluteAdapterPosition());
                PhotoPickAdapter.PhotoPickListener photoPickListener = imageViewHolder.outer.photoPickListener;
                if (photoPickListener != null) {
                    PickPhotoCallbacks pickPhotoCallbacks = (PickPhotoCallbacks) photoPickListener;
                    PickPhotoFragment pickPhotoFragment = pickPhotoCallbacks.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pickPhotoFragment, "this$0");
                    pickPhotoFragment.updateArrowIcon(false);
                    ImageLoaderEngine imageLoaderEngine = pickPhotoFragment.imageLoaderEngine;
                    // The item id is appended as the last path segment of the video collection
                    // when the loader's useCustomLoader is set, and of the images collection
                    // otherwise.
                    Uri uri = Uri.withAppendedPath(imageLoaderEngine != null && imageLoaderEngine.useCustomLoader ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.id);
                    kotlin.jvm.internal.Intrinsics.checkNotNull(uri);
                    String mimeType = item.mimeType;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mimeType, "mimeType");
                    pickPhotoFragment.onImagePicked(uri, mimeType);
                    return;
                }
                // Without a photo listener, the click does nothing.
                return;
            default:
                MainTabFragment mainTabFragment = (MainTabFragment) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainTabFragment, "this$0");
                User user = UserSessionManager.currentUser;
                boolean permitted = false;
                // Only a logged-in user whose isVideo returns 1 is permitted; everyone else gets a
                // long toast and nothing opens.
                if (user != null && user.isVideo() == 1) {
                    permitted = true;
                }
                if (!permitted) {
                    MiscHelper.getInstance().showToast("尚未有权限。", Toast.LENGTH_LONG);
                    return;
                }
                Context context = mainTabFragment.requireContext();
                Intent intent = new Intent(context, ContainerActivity.class);
                // The container activity receives MakeupCategory 6 and a nested bundle with
                // isChoseVideo set to true.
                intent.putExtra("MakeupCategory", 6);
                Bundle extras = new Bundle();
                extras.putBoolean("isChoseVideo", true);
                intent.putExtra("bundle", extras);
                context.startActivity(intent);
                return;
        }
    }
}
