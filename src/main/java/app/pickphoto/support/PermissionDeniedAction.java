/*
 * Shared, stateless callback that shows the camera-permission-not-granted toast, ignores its
 * argument and returns null.
 */
package app.pickphoto.support;

import com.jalsario.business.common.MiscHelper;
import com.jalsario.business.edit.pickphoto.PhotoPickAdapter;
import com.jalsario.smartcam.R;

import kotlin.jvm.functions.Function1;

public final class PermissionDeniedAction implements Function1 {
    public static final PermissionDeniedAction INSTANCE = new PermissionDeniedAction();

    @Override
    public final Object invoke(Object obj) {
        int i = PhotoPickAdapter.CameraViewHolder.VIEW_TYPE_CAMERA;
        // The message comes from a string resource, so it follows the device locale.
        MiscHelper.getInstance().showToastResource(R.string.permission_camera_not_grant);
        return null;
    }
}
