/*
 * Handles a denied camera permission request. It shows a confirm alert on the current activity
 * when the system would show no rationale, and a toast otherwise.
 */
package com.jalsario.business.edit.makeup.viewmodel;

import android.app.Activity;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.common.ActivityTracker;
import com.jalsario.business.common.DialogUtils;
import com.jalsario.business.common.MiscHelper;

import com.jalsario.smartcam.R;

import java.util.List;

public final class PermissionDeniedCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final PermissionDeniedCallback INSTANCE = new PermissionDeniedCallback();
    
    public PermissionDeniedCallback() {
        super(1);
    }
    
    @Override()
    public Object invoke(Object permissions) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((List) permissions, "it");
        Activity activity = ActivityTracker.getInstance().currentActivity;
        boolean showRationale;
        if (activity != null) {
            // This returns false once the user has denied the permission permanently, which is the
            // case where the alert is chosen; true means a plain refusal, which leads to the
            // toast.
            showRationale = activity.shouldShowRequestPermissionRationale("android.permission.CAMERA");
        } else {
            showRationale = false;
        }
        // When no activity is tracked, the toast is shown.
        if (!showRationale && activity != null) {
            DialogUtils.showConfirmAlert(activity, true, 0, 4);
        } else {
            MiscHelper.getInstance().showToast(MakeupApp.getApp().getString(R.string.permission_camera_not_grant), 1);
        }
        return kotlin.Unit.INSTANCE;
    }
}
