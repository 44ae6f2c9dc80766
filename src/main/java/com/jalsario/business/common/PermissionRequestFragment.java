/*
 * Requests runtime permissions through a headless fragment and reports the outcome by callback.
 * Factory.create stores the permissions and a fresh request code, and the caller sets onAllGranted
 * and onDenied before calling requestPermissions. That call answers at once when all permissions
 * are already granted and otherwise adds this fragment. Attaching shows a tip panel over the
 * activity content that explains the permissions, onStart issues the system request, and
 * onRequestPermissionsResult removes the panel, runs one callback and removes the fragment.
 */
package com.jalsario.business.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalsario.smartcam.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import drawable.DrawableBuilder;
import app.makeup.coroutines.DrawableConfig;
import app.setup.PermissionDesc;
import util.DimensionUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionRequestFragment extends Fragment {

    /**
     * Advanced only by Factory.create, so fragments created one after another get consecutive
     * codes until the counter wraps.
     */
    public static int requestCounter;

    /**
     * Stays -1 until Factory.create assigns a code; it also forms the fragment tag and filters
     * onRequestPermissionsResult.
     */
    public int requestCode = -1;
    public String[] permissions;
    /**
     * The tip panel added to the activity content in onAttach, or null when none was built; it is
     * removed when results arrive.
     */
    public View tipView;

    /**
     * Receives the denied permissions in request order; it is never called with an empty list.
     */
    @Nullable
    public kotlin.jvm.functions.Function1<? super List<String>, kotlin.Unit> onDenied;
    @Nullable
    public kotlin.jvm.functions.Function0<kotlin.Unit> onAllGranted;

    @Nullable
    public FragmentManager fragmentManager;

    /**
     * Throws Kotlin's uninitialized-property exception when the array was never set, as happens
     * with a fragment not built by Factory.create.
     */
    public final String[] getPermissions() {
        String[] result = this.permissions;
        if (result == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissions");
            throw null;
        }
        return result;
    }

    @NonNull
    public final PermissionRequestFragment setDeniedCallback(@NonNull kotlin.jvm.functions.Function1<? super List<String>, kotlin.Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        onDenied = action;
        return this;
    }

    @NonNull
    public final PermissionRequestFragment setAllGrantedCallback(@NonNull kotlin.jvm.functions.Function0<kotlin.Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        onAllGranted = action;
        return this;
    }

    /**
     * Set the callbacks before calling this, because the all-granted path invokes onAllGranted
     * synchronously here.
     */
    public final void requestPermissions(@NonNull FragmentManager fragmentManager) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.fragmentManager = fragmentManager;

        ArrayList<String> deniedList = new ArrayList<>(getPermissions().length);
        // The check uses the activity tracked as current, not this fragment's host; when there is
        // none, nothing is requested and neither callback runs.
        Activity context = ActivityTracker.getInstance().currentActivity;
        if (context == null)
            return;
        for (String permission : getPermissions()) {
            // -1 is PackageManager.PERMISSION_DENIED. For example, asking for CAMERA and
            // RECORD_AUDIO with only CAMERA granted puts RECORD_AUDIO into deniedList.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == -1) {
                deniedList.add(permission);
            }
        }

        if (deniedList.isEmpty()) {
            kotlin.jvm.functions.Function0<kotlin.Unit> allGranted = this.onAllGranted;
            if (allGranted != null) {
                allGranted.invoke();
            }
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The tag carries the request code, so code 7 gives "PermissionRequestFragment7".
            // Adding the fragment drives onAttach and onStart, which show the tip and start the
            // request, and commitAllowingStateLoss lets the add go through even after the host has
            // saved its state.
            fragmentTransaction.add(this, "PermissionRequestFragment" + requestCode);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // With no permissions array, or an empty one, no tip is built and tipView keeps its
        // current value.
        if (this.permissions != null && this.getPermissions().length != 0) {
            Activity activity = this.getActivity();
            String[] pers = this.getPermissions();

            LinearLayout tipHost;
            // The do/while(false) acts as a block that each break leaves with tipHost null, so any
            // missing piece skips the panel.
            do {
                if (activity == null) {
                    tipHost = null;
                    break;
                }

                FrameLayout contentView = (FrameLayout) activity.findViewById(android.R.id.content);
                if (contentView == null) {
                    tipHost = null;
                    break;
                }

                final int margin = DimensionUtils.dpToPx(activity, 15.0F);

                ArrayList<PermissionDesc> descList = new ArrayList<>(pers.length);

                // Only the storage, camera, media-library and microphone permissions have
                // descriptions; any other permission adds null.
                for (String it : pers) {
                    Intrinsics.checkNotNullParameter(it, "permission");
                    PermissionDesc desc = null;
                    switch (it) {
                        /// 存储
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            desc = new PermissionDesc(
                                    "存储权限",
                                    "用于查看和选择系统相册里的图片、视频，以进行编辑和美化处理，并将作品保存到系统相册。"
                            );
                            break;

                        case Manifest.permission.CAMERA:
                            desc = new PermissionDesc(
                                    "摄像头权限",
                                    "用于预览和拍摄照片、视频。"
                            );
                            break;

                        /// 媒体库权限
                        case Manifest.permission.READ_MEDIA_IMAGES:
                        case Manifest.permission.READ_MEDIA_VIDEO:
                            desc = new PermissionDesc(
                                    "媒体库权限",
                                    "用于查看和选择媒体库里的图片、视频，以进行编辑和美化处理，并将作品保存到媒体库。"
                            );
                            break;

                        /// 麦克风权限
                        case Manifest.permission.RECORD_AUDIO:
                            desc = new PermissionDesc(
                                    "录音权限（麦克风权限）",
                                    "用于视频录制时的录音功能。"
                            );
                            break;
                    }
                    descList.add(desc);
                }

                // LinkedHashSet keeps first-seen order and drops entries that are equal under
                // PermissionDesc.equals. Several nulls collapse into one, which the loop below
                // skips.
                List showDialog = kotlin.collections.CollectionsKt.toList(new LinkedHashSet<>(descList));

                SpannableStringBuilder tipDes = new SpannableStringBuilder();
                for (Object item : showDialog) {
                    PermissionDesc permissionDesc = (PermissionDesc) item;
                    if (permissionDesc != null) {
                        // Each description adds a bold name line followed by a plain description
                        // line.
                        tipDes.append(permissionDesc.name, new StyleSpan(Typeface.BOLD), 17).append("\n")
                                .append(permissionDesc.description).append("\n");
                    }
                }

                // When every permission was unmapped, no text results and no panel is shown.
                if (tipDes.length() == 0) {
                    tipHost = null;
                    break;
                }

                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // MATCH_PARENT width and WRAP_CONTENT height, placed 150dp from the top with 15dp
                // margins at the sides and bottom.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                linearLayout.setMinimumHeight(DimensionUtils.dpToPx(activity, 80.0F));
                int near = DimensionUtils.dpToPx(activity, 15.0F);
                // Each side gets half of 15dp: at density 2, 30px becomes 15px.
                linearLayout.setPadding(near >> 1, 0, near >> 1, 0);
                layoutParams.setMargins(margin, DimensionUtils.dpToPx(activity, 150.0F), margin, margin);
                // The panel goes into the content FrameLayout before the system dialog appears and
                // stays until onRequestPermissionsResult removes it.
                contentView.addView(linearLayout, layoutParams);
                linearLayout.setBackground(DrawableBuilder.build(DrawableConfig.INSTANCE));

                {
                    AppCompatTextView title = new AppCompatTextView(activity);
                    title.setTextSize(16.0F);
                    title.setTextColor(Color.BLACK);
                    title.setGravity(Gravity.CENTER);
                    title.setText(R.string.fuckTipTitle);
                    title.setTypeface(null, Typeface.BOLD);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.setMargins(0, margin, 0, margin);
                    linearLayout.addView(title, params);
                }

                {
                    TextView contentText = new AppCompatTextView(activity);
                    contentText.setTextSize(16.0F);
                    contentText.setTextColor(Color.BLACK);
                    contentText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                    contentText.setText(tipDes);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                    // Half of 15dp above and below the body text, halved the same way as the panel
                    // padding.
                    int margin15 = DimensionUtils.dpToPx(activity, 15.0F) >> 1;
                    layoutParams2.setMargins(0, margin15, 0, margin15);
                    linearLayout.addView(contentText, layoutParams2);
                }

                tipHost = linearLayout;
            } while (false);
            this.tipView = (View) tipHost;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment restored without its permissions array makes no request.
        if (this.permissions == null) {
            return;
        }
        String[] pers = getPermissions();
        int code = requestCode;
        // The fragment must be attached; otherwise this throws before any request is made.
        //通过FragmentManager的权限launcher申请权限
        requestPermissions(pers, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Activity activity;
        activity = this.getActivity();
        // The tip is removed before the request code is checked, so the panel goes away even for
        // an unrelated result.
        View tip = this.tipView;
        if (tip != null && activity != null) {
            FrameLayout contentView = (FrameLayout) activity.findViewById(android.R.id.content);
            if (contentView != null) {
                contentView.removeView(tip);
            }
        }

        // Only this fragment's own code is handled; any other result leaves the callbacks unrun
        // and the fragment in place.
        if (requestCode == this.requestCode) {
            ArrayList<String> deniedList = new ArrayList<>(grantResults.length);
            int length = grantResults.length;

            // permissions and grantResults are matched by index; an empty grantResults means the
            // request was interrupted, so every requested permission counts as denied.
            if (length == 0) {
                java.util.Collections.addAll(deniedList, getPermissions());
            }
            // permissions {CAMERA, RECORD_AUDIO} with results {GRANTED, DENIED} give deniedList
            // [RECORD_AUDIO].
            for (int i = 0; i < length; ++i) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    deniedList.add(permissions[i]);
                }
            }

            // Exactly one of the two callbacks is chosen, and it runs only if it was set.
            if (deniedList.isEmpty()) {
                kotlin.jvm.functions.Function0<kotlin.Unit> allGranted = this.onAllGranted;
                if (allGranted != null) {
                    allGranted.invoke();
                }
            } else {
                kotlin.jvm.functions.Function1<? super List<String>, kotlin.Unit> denied = this.onDenied;
                if (denied != null) {
                    denied.invoke(deniedList);
                }
            }

            // The fragment is removed after the callback, through the manager stored by
            // requestPermissions; without that stored manager it stays attached.
            FragmentManager manager = this.fragmentManager;
            if (manager != null) {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.remove(this);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }


    public static final class Factory {

        @NonNull
        public static final PermissionRequestFragment create(@NonNull String... permission) {
            Intrinsics.checkNotNullParameter(permission, "permission");
            PermissionRequestFragment fragment = new PermissionRequestFragment();
            fragment.permissions = permission;
            PermissionRequestFragment.requestCounter += 1;
            // Codes wrap back to 0 after Character.MAX_VALUE (65535), which keeps them within the
            // 16-bit range that Fragment.requestPermissions accepts; the first code issued is 1.
            PermissionRequestFragment.requestCounter = ((PermissionRequestFragment.requestCounter > Character.MAX_VALUE) ? 0 : PermissionRequestFragment.requestCounter);
            fragment.requestCode = PermissionRequestFragment.requestCounter;
            return fragment;
        }
    }
}
