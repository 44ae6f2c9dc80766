/*
 * Starts the system camera from the picker's fragment and tells it to write the photo into a new
 * file in the workspace directory. The file's Uri is placed in a shared map under a key built from
 * PickPhotoFragment's class name, which lets other code find the photo after the camera activity
 * returns. The action always returns null.
 */
package app.pickphoto.support;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.pickphoto.PhotoPickAdapter;
import com.jalsario.business.edit.pickphoto.PickPhotoFragment;

import java.io.File;

import app.velbelix.WorkspaceFiles;
import kotlin.jvm.functions.Function0;
import error.ExifOrientationUtils;

public final class CameraCaptureAction implements Function0
{

    @Override
    public final Object invoke()
    {
        PhotoPickAdapter.CameraViewHolder viewholder = this.host;
        Fragment fragment = viewholder.outer.fragment;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String workspacePath = WorkspaceFiles.getWorkspacePath();
        // The name carries the current time in milliseconds, so captures started in different
        // milliseconds get different files.
        File file = new File(workspacePath + "/smartCam_" + System.currentTimeMillis() + ".jpg");
        Uri uri = ExifOrientationUtils.getUriForFile(MakeupApp.instance, file);
        // "output" is the extra the capture intent reads as the destination Uri.
        intent.putExtra("output", uri);
        // FLAG_ACTIVITY_CLEAR_TOP
        intent.setFlags(67108864);
        // Request code 12 identifies this result when it comes back to the fragment.
        fragment.startActivityForResult(intent, 12);
        // keep the output uri so the capture result can be read later
        WeakObjectCache weakObjectCache = WeakObjectCache.INSTANCE;
        WeakObjectCache.map.put(PickPhotoFragment.class.getName() + ".takePicture", uri);
        return null;
    }

    public CameraCaptureAction(PhotoPickAdapter.CameraViewHolder cameraViewHolder) {
        this.host = cameraViewHolder;
    }

    public final PhotoPickAdapter.CameraViewHolder host;
}
