/*
 * Routes callbacks from several fragments through one class: the kind set at construction picks a
 * branch, and target is cast to the fragment that branch expects. As a FragmentResultListener,
 * kind 1 handles action strings for LiveMakeupMainFragment, such as resizing the GL view,
 * switching live mode, taking a photo or starting a video recording, and swapping bottom panels;
 * other kinds handle FeatureSelectorFragment actions. As an Observer, kind 0 launches an image
 * crop for EditUserInfoFragment and other kinds scroll BottomFilterLikeFragment to a picked item.
 * OnBannerClick ignores kind and opens a banner's deep link from a BrandFragment.
 */
package app.profile;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.makeup.helpers.MakeupPreviewState;
import app.makeup.timer.CameraHelper;
import app.makeup.timer.SetAudioPermissionAskedAction;
import app.makeup.timer.SetAudioPermissionAskedListAction;
import app.makeup.timer.VideoRecordingTimerCoroutineKt;
import app.makeup3.EditSessionState;
import app.velbelix.WorkspaceFiles;
import app.util.FileNames;
import drawable.ViewHelper;

import arcsoft.aisg.selfextui.GLImageView;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;
import arcsoft.pssg.engineapi.MirrorEngine;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.account.fragments.EditUserInfoFragment;
import com.jalsario.business.common.BaseFragment;
import com.jalsario.business.common.DeepLinkHelper;
import com.jalsario.business.common.DialogUtils;
import com.jalsario.business.common.LoadingDialogFragment;
import com.jalsario.business.common.PermissionRequestFragment;
import com.jalsario.business.common.MmkvHelper;
import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.dao.MakeupItem;
import com.jalsario.business.edit.makeup.LiveMakeupMainFragment;
import com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment;
import com.jalsario.business.edit.makeup.fragments.FeatureSelectorFragment;
import com.jalsario.business.edit.makeup.fragments.ScrollToMakeupItemCoroutine;
import com.jalsario.business.edit.makeup.viewmodel.LiveMakeupModel;
import com.jalsario.business.edit.makeup.viewmodel.LivePreviewViewModel;
import com.jalsario.business.setup.Banner;
import com.jalsario.business.setup.fragments.BrandFragment;
import com.jalsario.smartcam.R;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentResultHandler implements Observer, FragmentResultListener, OnBannerListener {
    public final int kind;
    /**
     * Its runtime type must match what the kind's branch casts to; the constructor accepts any
     * BaseFragment, so a mismatch throws ClassCastException when the callback fires.
     */
    public final Object target;

    public FragmentResultHandler(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.target = baseFragment;
    }

    @Override
    public void OnBannerClick(Object obj, int i) {
        // Used only when target is a BrandFragment; the clicked banner's deep link is opened with
        // that fragment's context.
        Fragment brandFragment = (BrandFragment) this.target;
        Banner banner = (Banner) obj;
        Intrinsics.checkNotNullParameter(brandFragment, "this$0");
        DeepLinkHelper.open(brandFragment.requireContext(), banner.getDeepLink());
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        // Kind 1 serves LiveMakeupMainFragment; every other kind, including 0, falls into the
        // FeatureSelectorFragment branch.
        switch (this.kind) {
            case 1:
                {
                    LiveMakeupMainFragment liveMakeupMainFragment = (LiveMakeupMainFragment) this.target;
                    int defaultIndex = LiveMakeupMainFragment.DEFAULT_INDEX;
                    Intrinsics.checkNotNullParameter(liveMakeupMainFragment, "this$0");
                    Intrinsics.checkNotNullParameter(requestKey, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(bundle, "bundle");
                    // Each result bundle carries an action string naming the operation; a bundle
                    // without one is rejected with an exception rather than ignored.
                    String string = bundle.getString("action");
                    if (string == null) {
                        throw new IllegalArgumentException("action is null");
                    }
                    // liveMode starts true and only the live-mode action changes it. requestCode
                    // starts at 0 so it can serve as the wrapped permission request code.
                    boolean liveMode = true;
                    int requestCode = 0;
                    switch (string) {
                        case "featureSelectFragmentGLImageViewHeightMinus":
                            {
                                GLSurfaceView gLSurfaceView = liveMakeupMainFragment.glImageView;
                                if (gLSurfaceView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("glImageView");
                                    throw null;
                                }
                                // The new height is measured against the parent, not the view
                                // itself; with no parent there is nothing to measure, so the
                                // action is dropped.
                                ViewGroup viewGroup = (ViewGroup) gLSurfaceView.getParent();
                                if (viewGroup == null) {
                                    break;
                                }
                                // Example: a 1600 px parent with a bundled value of 400 gives the
                                // GL view a height of 1200 px; a missing key reads as 0 and keeps
                                // the full parent height.
                                int height = viewGroup.getHeight()
                                        - bundle.getInt("featureSelectFragmentGLImageViewHeightMinus");
                                GLSurfaceView gLSurfaceView2 = liveMakeupMainFragment.glImageView;
                                if (gLSurfaceView2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("glImageView");
                                    throw null;
                                }
                                ViewGroup.LayoutParams layoutParams = gLSurfaceView2.getLayoutParams();
                                layoutParams.height = height;
                                gLSurfaceView2.setLayoutParams(layoutParams);
                                break;
                            }
                        case "actionLiveActionMode":
                            {
                                // Index 0 selects live mode and any other index selects recording
                                // mode. Entering live mode hides the recording timer with
                                // visibility 4 (INVISIBLE), so its space in the layout is kept.
                                if (bundle.getInt("index") != 0) {
                                    liveMode = false;
                                }
                                liveMakeupMainFragment.liveMode = liveMode;
                                if (liveMode) {
                                    TextView textView = liveMakeupMainFragment.videoRecordingTimer;
                                    if (textView == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("videoRecordingTimer");
                                        throw null;
                                    }
                                    textView.setVisibility(4);
                                }
                                break;
                            }
                        case "actionTakePhoto":
                            {
                                // In live mode a tap takes a still picture; otherwise the same
                                // action starts a video recording further below.
                                if (liveMakeupMainFragment.liveMode) {
                                    // The loading dialog is created lazily once and then reused
                                    // across taps.
                                    LoadingDialogFragment loadingDialogFragment = liveMakeupMainFragment.loadingDialog;
                                    if (loadingDialogFragment == null) {
                                        loadingDialogFragment = new LoadingDialogFragment();
                                        liveMakeupMainFragment.loadingDialog = loadingDialogFragment;
                                    }
                                    LivePreviewViewModel livePreviewViewModel = liveMakeupMainFragment.previewModel;
                                    if (livePreviewViewModel == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("previewModel");
                                        throw null;
                                    }
                                    // The picture is taken only while the preview is showing and
                                    // no loading dialog is up; loadingShowing stops a second tap
                                    // from stacking dialogs and captures.
                                    if (livePreviewViewModel.previewShowing && !liveMakeupMainFragment.loadingShowing) {
                                        liveMakeupMainFragment.loadingShowing = true;
                                        DialogUtils.showDialog(liveMakeupMainFragment.getChildFragmentManager(), loadingDialogFragment, "takePhoto");
                                        LivePreviewViewModel livePreviewViewModel2 = liveMakeupMainFragment.previewModel;
                                        if (livePreviewViewModel2 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("previewModel");
                                            throw null;
                                        }
                                        livePreviewViewModel2.getMakeupProcessor().takePicture();
                                    }
                                    break;
                                }
                                // The stored asked flag, defaulting to false, and the live
                                // RECORD_AUDIO check decide the path. Without the permission and
                                // never asked, the code requests it and stops without recording;
                                // otherwise recording starts, with audio only when the permission
                                // is granted.
                                boolean audioPermissionAsked = MmkvHelper.getBoolean("config_device",
                                        "isAudioPermissionAsked", false, null);
                                boolean hasAudioPermission;
                                // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the app
                                // holds the permission.
                                if (androidx.core.content.ContextCompat.checkSelfPermission(liveMakeupMainFragment.requireContext(), "android.permission.RECORD_AUDIO") == 0) {
                                    hasAudioPermission = true;
                                } else {
                                    hasAudioPermission = false;
                                }
                                if (!hasAudioPermission && !audioPermissionAsked) {
                                    String[] permissions = {"android.permission.RECORD_AUDIO"};
                                    PermissionRequestFragment permissionRequestFragment = new PermissionRequestFragment();
                                    permissionRequestFragment.permissions = permissions;
                                    // The shared counter is advanced and kept within 0..65535. For
                                    // example, from 65535 the next value 65536 is out of range, so
                                    // both the counter and this request use 0.
                                    int nextCode = PermissionRequestFragment.requestCounter + 1;
                                    PermissionRequestFragment.requestCounter = nextCode;
                                    // request codes wrap back to 0 past 16 bits
                                    if (nextCode <= 65535) {
                                        requestCode = nextCode;
                                    }
                                    PermissionRequestFragment.requestCounter = requestCode;
                                    permissionRequestFragment.requestCode = requestCode;
                                    permissionRequestFragment.setAllGrantedCallback(SetAudioPermissionAskedAction.INSTANCE);
                                    permissionRequestFragment.setDeniedCallback(SetAudioPermissionAskedListAction.INSTANCE);
                                    FragmentManager childManager = liveMakeupMainFragment.getChildFragmentManager();
                                    Intrinsics.checkNotNullExpressionValue(childManager, "getChildFragmentManager(...)");
                                    // The request goes through the child fragment manager and the
                                    // tap ends here, so no recording starts until the action is
                                    // sent again.
                                    permissionRequestFragment.requestPermissions(childManager);
                                    break;
                                }
                                // The current bottom panel is hidden when recording starts;
                                // actionShowMainBottomFragment shows the main one again.
                                Fragment currentBottomFragment = liveMakeupMainFragment.currentBottomFragment;
                                if (currentBottomFragment != null) {
                                    FragmentManager manager = liveMakeupMainFragment.getChildFragmentManager();
                                    androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                                    transaction.hide(currentBottomFragment);
                                    transaction.commit();
                                }
                                ConstraintLayout constraintLayout = liveMakeupMainFragment.videoRecordingLayout;
                                if (constraintLayout == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("videoRecordingLayout");
                                    throw null;
                                }
                                // beginDelayedTransition must come before the visibility changes
                                // so the layout animates the stop button and recording bar
                                // appearing.
                                TransitionManager.beginDelayedTransition(constraintLayout);
                                View view = liveMakeupMainFragment.liveStopRecordingBtn;
                                if (view == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("liveStopRecordingBtn");
                                    throw null;
                                }
                                view.setVisibility(0);
                                ConstraintLayout constraintLayout2 = liveMakeupMainFragment.videoRecordingLayout;
                                if (constraintLayout2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("videoRecordingLayout");
                                    throw null;
                                }
                                constraintLayout2.setVisibility(0);
                                String secondFormat = liveMakeupMainFragment.getString(R.string.live_second);
                                Intrinsics.checkNotNullExpressionValue(secondFormat, "getString(...)");
                                // The elapsed counter is shared by reference with the timer
                                // coroutine, and the timer text starts at "0" formatted with
                                // live_second.
                                kotlin.jvm.internal.Ref.FloatRef elapsedCounter = new kotlin.jvm.internal.Ref.FloatRef();
                                TextView textView = liveMakeupMainFragment.videoRecordingTimer;
                                if (textView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("videoRecordingTimer");
                                    throw null;
                                }
                                textView.setVisibility(0);
                                String format = String.format(secondFormat, Arrays.copyOf(new Object[]{"0"}, 1));
                                Intrinsics.checkNotNullExpressionValue(format, "format(this, *args)");
                                textView.setText(format);
                                // The job is stored on the fragment and runs in its lifecycle
                                // scope, so it is cancelled when that lifecycle is destroyed.
                                liveMakeupMainFragment.recordingJob = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(liveMakeupMainFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> VideoRecordingTimerCoroutineKt.VideoRecordingTimerCoroutine(liveMakeupMainFragment, scope, elapsedCounter, secondFormat, cont));
                                LivePreviewViewModel livePreviewViewModel3 = liveMakeupMainFragment.previewModel;
                                if (livePreviewViewModel3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("previewModel");
                                    throw null;
                                }
                                MakeupPreviewState makeupPreviewState = (MakeupPreviewState) livePreviewViewModel3.stateProcessor.getValue();
                                // Recording rotation is the camera orientation plus the sensor
                                // rotation, mod 360. A sensor rotation of -1 leaves it at 0.
                                // Example: orientation 270 and sensor 180 give 450 % 360 = 90.
                                makeupPreviewState.sensorRotation = makeupPreviewState.sensorInfo.rotation;
                                makeupPreviewState.recordingRotation = 0;
                                Camera.CameraInfo cameraInfo = CameraHelper.getInstance().getCameraInfo();
                                int sensorRotation = makeupPreviewState.sensorRotation;
                                if (sensorRotation != -1) {
                                    makeupPreviewState.recordingRotation = (cameraInfo.orientation + sensorRotation) % 360;
                                }
                                // marks recordings taken with the front camera
                                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                    makeupPreviewState.recordingRotation = makeupPreviewState.recordingRotation | 16777216;
                                }
                                // The mask keeps only the low 16 bits, so the front-camera bit set
                                // above stays in recordingRotation but is not part of the rotation
                                // passed to the recorder; for example, 90 | 16777216 masked gives
                                // 90.
                                int rotation = makeupPreviewState.recordingRotation & 65535;
                                // Quoted parts of the pattern are literal, so the name is MI_VID_
                                // followed by the local date and time to the second and then .mp4;
                                // two recordings started in the same second get the same name.
                                String fileName = new SimpleDateFormat("'MI_VID'_yyyyMMdd_HHmmss'.mp4'", Locale.getDefault())
                                        .format(Long.valueOf(System.currentTimeMillis()));
                                Intrinsics.checkNotNullExpressionValue(fileName, "format(...)");
                                String absolutePath;
                                // From API 29 the file goes under the workspace path; older
                                // versions write to a SmartCam folder inside the app's external
                                // DCIM directory, creating it if it is absent.
                                if (Build.VERSION.SDK_INT >= 29) {
                                    absolutePath = WorkspaceFiles.getWorkspacePath() + "/" + fileName;
                                } else {
                                    File file = new File(MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DCIM),
                                            FileNames.withPrefix("SmartCam/", fileName));
                                    File parentFile = file.getParentFile();
                                    if (parentFile != null && !parentFile.exists()) {
                                        parentFile.mkdirs();
                                    }
                                    absolutePath = file.getAbsolutePath();
                                    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                                }
                                // The preview state is set as recorder listener before recording
                                // starts, so it receives the recorder callbacks for this session.
                                MirrorEngine mirrorEngine = makeupPreviewState.model.cameraManager.mirrorEngine();
                                if (mirrorEngine != null) {
                                    mirrorEngine.setOnRecorderListener(makeupPreviewState);
                                }
                                MirrorEngine recorderEngine = makeupPreviewState.model.cameraManager.mirrorEngine();
                                boolean started;
                                if (recorderEngine != null) {
                                    LiveMakeupModel model = makeupPreviewState.model;
                                    // The recording uses the preview size and the masked rotation,
                                    // with audio only when RECORD_AUDIO is held; a missing engine
                                    // counts as not started.
                                    started = recorderEngine.startRecordMS(absolutePath, model.previewWidth, model.previewHeight,
                                            2147483647L, rotation, false, hasAudioPermission);
                                } else {
                                    started = false;
                                }
                                // The output path is stored only when the recorder reports that
                                // recording started.
                                if (started) {
                                    makeupPreviewState.recordingPath = absolutePath;
                                    break;
                                }
                                String str = makeupPreviewState.recordingPath;
                                if ((str != null && str.length() != 0) || !liveMode) {
                                    new File(makeupPreviewState.recordingPath).delete();
                                    makeupPreviewState.recordingPath = null;
                                }
                                break;
                            }
                        case "actionLiveChangeFragmentByIndex":
                            liveMakeupMainFragment.changeFragmentByIndex(bundle.getInt("index"));
                            break;
                        case "actionShowMainBottomFragment":
                            {
                                // The main bottom panel is looked up by its tag. If it was never
                                // added nothing happens; otherwise it is shown and becomes the
                                // current panel, which a later recording start hides.
                                Fragment bottomFragment = liveMakeupMainFragment.getChildFragmentManager()
                                        .findFragmentByTag("liveMakeupMainBottom_-1");
                                if (bottomFragment == null) {
                                    break;
                                }
                                FragmentManager manager = liveMakeupMainFragment.getChildFragmentManager();
                                androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                                transaction.show(bottomFragment);
                                transaction.commit();
                                liveMakeupMainFragment.currentBottomFragment = bottomFragment;
                                break;
                            }
                        default:
                            break;
                    }
                    return;
                }
            default:
                {
                    // Other kinds serve FeatureSelectorFragment and understand two actions; any
                    // other action string is ignored.
                    FeatureSelectorFragment featureSelectorFragment = (FeatureSelectorFragment) this.target;
                    int defaultFeatureId = FeatureSelectorFragment.defaultFeatureId;
                    Intrinsics.checkNotNullParameter(featureSelectorFragment, "this$0");
                    Intrinsics.checkNotNullParameter(requestKey, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(bundle, "bundle");
                    String string2 = bundle.getString("action");
                    if (string2 == null) {
                        throw new IllegalArgumentException("action is null");
                    }
                    // Each hashCode match is confirmed with equals, so a different string that
                    // shares a hash falls through.
                    int hashCode = string2.hashCode();
                    if (hashCode != -1125346429) {
                        if (hashCode == -857488432 && string2.equals("featureSelectFragmentGLImageViewHeightMinus")) {
                            // Unlike the live branch, the reduction is taken from the GL view's
                            // own current height, so each such result shrinks it again.
                            int height2 = featureSelectorFragment.getGlImageView().getHeight()
                                    - bundle.getInt("featureSelectFragmentGLImageViewHeightMinus");
                            // Changing layoutParams in place needs requestLayout to take effect.
                            featureSelectorFragment.getGlImageView().getLayoutParams().height = height2;
                            featureSelectorFragment.getGlImageView().requestLayout();
                        }
                    } else if (string2.equals("actionFreshGlImageView")) {
                        // The edit session is looked up under the photoMakeupContext key in the
                        // shared cache; if it is absent nothing is redrawn.
                        WeakObjectCache holder = WeakObjectCache.INSTANCE;
                        EditSessionState sessionState = (EditSessionState) WeakObjectCache.map.get("photoMakeupContext");
                        if (sessionState != null) {
                            GLImageView glImageView = featureSelectorFragment.getGlImageView();
                            APLMakeupPublic.APLMakeupSession makeupSession = sessionState.makeupSession;
                            Intrinsics.checkNotNull(makeupSession);
                            ViewHelper.recycleImages(glImageView, makeupSession, sessionState.getFeatureSelectShareImage());
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public void onChanged(Object obj) {
        // Kind 0 serves EditUserInfoFragment; every other kind serves BottomFilterLikeFragment.
        switch (this.kind) {
            case 0:
                {
                    EditUserInfoFragment editUserInfoFragment = (EditUserInfoFragment) this.target;
                    Uri uri = (Uri) obj;
                    Intrinsics.checkNotNullParameter(editUserInfoFragment, "this$0");
                    // The observed value must be a non-null image Uri; null throws here.
                    Intrinsics.checkNotNull(uri);
                    // The crop intent asks for a 1:1 square scaled to 200x200 px.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 200);
                    intent.putExtra("outputY", 200);
                    intent.putExtra("scale", true);
                    int requestCode;
                    // With scoped storage the cropped image goes to avatar.jpg under the app's
                    // Pictures directory and its Uri is kept in tempUri. Without scoped storage
                    // the crop returns the bitmap in the result data, because return-data is set
                    // to the inverse flag, and the pick-photo request code is used.
                    if (editUserInfoFragment.usesScopedStorage) {
                        Context context = editUserInfoFragment.requireContext();
                        File file = new File(editUserInfoFragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "avatar.jpg");
                        File parentFile = file.getParentFile();
                        if (parentFile != null && !parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        Uri outputUri;
                        // From API 30 the output Uri comes from a MediaStore insert of the file's
                        // path, name and JPEG type; before that a plain file Uri is used.
                        if (Build.VERSION.SDK_INT >= 30) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("_data", file.getAbsolutePath());
                            contentValues.put("_display_name", file.getName());
                            contentValues.put("mime_type", "image/jpeg");
                            outputUri = context.getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        } else {
                            outputUri = Uri.fromFile(file);
                        }
                        editUserInfoFragment.tempUri = outputUri;
                        intent.putExtra("output", outputUri);
                        requestCode = editUserInfoFragment.galleryRequest;
                    } else {
                        requestCode = editUserInfoFragment.pickPhotoRequest;
                    }
                    intent.putExtra("return-data", !editUserInfoFragment.usesScopedStorage);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    // The request code differs by path: galleryRequest with an output Uri,
                    // pickPhotoRequest with returned data.
                    editUserInfoFragment.startActivityForResult(intent, requestCode);
                    NavController navController = NavHostFragment.findNavController(editUserInfoFragment);
                    Intrinsics.checkExpressionValueIsNotNull(navController, "NavHostFragment.findNavController(this)");
                    NavBackStackEntry backStackEntry = navController.getCurrentBackStackEntry();
                    if (backStackEntry != null) {
                        SavedStateHandle handle = backStackEntry.getSavedStateHandle();
                        if (handle != null) {
                            Uri resultUri = (Uri) handle.get("pickPhotoActionResultPath");
                        }
                    }
                    return;
                }
            default:
                {
                    BottomFilterLikeFragment bottomFilterLikeFragment = (BottomFilterLikeFragment) this.target;
                    Uri uri = (Uri) obj;
                    Intrinsics.checkNotNullParameter(bottomFilterLikeFragment, "this$0");
                    NavController navController = NavHostFragment.findNavController(bottomFilterLikeFragment);
                    Intrinsics.checkExpressionValueIsNotNull(navController, "NavHostFragment.findNavController(this)");
                    NavBackStackEntry backStackEntry = navController.getCurrentBackStackEntry();
                    if (backStackEntry != null) {
                        SavedStateHandle handle = backStackEntry.getSavedStateHandle();
                        if (handle != null) {
                            Uri resultUri = (Uri) handle.get("pickPhotoActionResultPath");
                        }
                    }
                    // The last path segment of the Uri becomes the thumbnail URL of a bare
                    // MakeupItem. A coroutine launched once the fragment is started scrolls the
                    // list to that item. A Uri with no last segment is ignored.
                    String lastPathSegment = uri.getLastPathSegment();
                    if (lastPathSegment != null) {
                        MakeupItem makeupItem = new MakeupItem();
                        makeupItem.setThumbUrl(lastPathSegment);
                        androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(bottomFilterLikeFragment).launchWhenStarted(new ScrollToMakeupItemCoroutine(bottomFilterLikeFragment, makeupItem, null));
                    }
                    return;
                }
        }
    }
}
