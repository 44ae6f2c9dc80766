/*
 * Drives a live makeup camera preview bound to the Android lifecycle passed in. On create it asks
 * for the camera permission, and only once that is granted does it build the LiveMakeupModel in
 * liveHelper, so getLiveHelper and the two lazy helpers built from it must not be used before
 * then. setMakeupStyle launches a coroutine on the lifecycle scope that applies a style at once or
 * parks it in pendingMakeupData until CameraEventForwarder reports the preview shown. The
 * previewReady and previewShowing flags are shared with that forwarder and are reset by the stop
 * and pause callbacks.
 */
package com.jalsario.business.edit.makeup.viewmodel;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import arcsoft.aisg.selfextui.GLBaseView;
import arcsoft.aisg.selfextui.GLImageView;
import arcsoft.pssg.engineapi.CameraManager;

import app.makeup.timer.CameraHelper;

import com.jalsario.business.common.PermissionRequestFragment;
import com.jalsario.business.common.WeakObjectCache;

import app.makeup.helpers.LiveTakePictureHelper;
import app.makeup.helpers.MakeupPreviewState;
import app.velbelix.BeautyShotProcessor;

import app.makeup3.LiveMakeupContext;

import drawable.OrientationListener;

import java.util.Arrays;

public final class LivePreviewViewModel implements LifecycleObserver {
    public final GLImageView glImageView;
    public final Lifecycle lifecycleOwner;
    public final FragmentManager fragmentManager;
    public final CameraManager.NotificationListener notificationListener;
    public final kotlin.jvm.functions.Function1<String, kotlin.Unit> messageCallback;
    /**
     * Set true by CameraEventForwarder when preview data shows and cleared on ON_STOP; it decides
     * whether a style is applied at once or queued.
     */
    public boolean previewReady;
    public int cameraId;
    /**
     * The style job launched by setMakeupStyle, or null once its block has run.
     */
    public kotlinx.coroutines.Job setupJob;
    /**
     * Last style queued while previewReady was false; a newer queued style overwrites it.
     */
    public byte[] pendingMakeupData;
    public boolean previewShowing;
    /**
     * Assigned only by the permission-granted callback in onCreate and read through getLiveHelper.
     */
    public LiveMakeupModel liveHelper;
    public final OrientationListener sensorHelper;
    /**
     * Lazy LiveTakePictureHelper behind getMakeupProcessor; building it calls getLiveHelper, so
     * first access must come after the permission grant.
     */
    public final kotlin.Lazy makeupProcessor$delegate;
    /**
     * Lazy MakeupPreviewState, also built from getLiveHelper, so the same ordering rule holds.
     */
    public final kotlin.Lazy stateProcessor;
    
    /**
     * When calls come in quick succession, a job still held from the previous call is cancelled,
     * so only the newest style is left to apply or queue.
     */
    public final void setMakeupStyle(byte[] mbaModel) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mbaModel, "mbaModel");
        // An earlier job still held in setupJob receives cancel(null) before the field is replaced
        // below.
        kotlinx.coroutines.Job job = setupJob;
        if (job != null) {
            job.cancel(null);
        }
        // Applies the style when the preview is already shown, otherwise keeps it until it is
        final class ApplyStyleBlock extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
            ApplyStyleBlock(kotlin.coroutines.Continuation<? super ApplyStyleBlock> continuation) {
                super(2, (kotlin.coroutines.Continuation) continuation);
            }

            @Override
            public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
                return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ApplyStyleBlock((kotlin.coroutines.Continuation) continuation);
            }

            @Override
            public Object invoke(Object scope, Object continuation) {
                ApplyStyleBlock block = new ApplyStyleBlock((kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                block.invokeSuspend(unit);
                return unit;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                kotlin.ResultKt.throwOnFailure(result);
                LivePreviewViewModel viewModel = LivePreviewViewModel.this;
                // previewReady is read when the block runs, not when setMakeupStyle is called, so
                // a preview that becomes ready in between gets the style directly.
                if (viewModel.previewReady) {
                    viewModel.getLiveHelper().setMakeupStyle(mbaModel);
                } else {
                    viewModel.pendingMakeupData = mbaModel;
                }
                // Clears setupJob so that a later call has no finished job to hand cancel(null).
                LivePreviewViewModel.this.setupJob = null;
                return kotlin.Unit.INSTANCE;
            }
        }
        // Launched on the lifecycle's coroutine scope, so the job is cancelled together with that
        // scope when the lifecycle is destroyed.
        setupJob = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleKt.getCoroutineScope(lifecycleOwner), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ApplyStyleBlock(null));
    }
    
    /**
     * Adding itself as an observer comes last, after every field is set, because addObserver
     * delivers earlier lifecycle events synchronously to an observer added to an owner already
     * past CREATED.
     */
    public LivePreviewViewModel(GLImageView glImageView,
    Lifecycle lifecycleOwner,
    FragmentManager fragmentManager,
    CameraManager.NotificationListener notificationListener, boolean previewReady, int cameraId,
    kotlin.jvm.functions.Function1<? super String, kotlin.Unit> callBack) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(glImageView, "glImageView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callBack, "callBack");
        this.glImageView = glImageView;
        this.lifecycleOwner = lifecycleOwner;
        this.fragmentManager = fragmentManager;
        this.notificationListener = notificationListener;
        this.previewReady = previewReady;
        this.cameraId = cameraId;
        this.messageCallback = (kotlin.jvm.functions.Function1<String, kotlin.Unit>) callBack;
        this.sensorHelper = new OrientationListener();
        // Creates the makeup helper on first use
        final class MakeupProcessorFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            MakeupProcessorFactory() {
                super(0);
            }

            @Override
            public Object invoke() {
                LivePreviewViewModel viewModel;
                return new LiveTakePictureHelper(LivePreviewViewModel.this.getLiveHelper(),
                        (viewModel = LivePreviewViewModel.this).sensorHelper, new BeautyShotProcessor(), viewModel.messageCallback);
            }
        }
        makeupProcessor$delegate = kotlin.LazyKt.lazy(new MakeupProcessorFactory());
        // Creates the state listener on first use
        final class StateProcessorFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            StateProcessorFactory() {
                super(0);
            }

            @Override
            public Object invoke() {
                return new MakeupPreviewState(LivePreviewViewModel.this.getLiveHelper(), LivePreviewViewModel.this.sensorHelper);
            }
        }
        stateProcessor = kotlin.LazyKt.lazy(new StateProcessorFactory());
        lifecycleOwner.addObserver(this);
    }

    // Fills in the default arguments whose bits are set in defaultsMask
    public LivePreviewViewModel(GLImageView glImageView, Lifecycle lifecycleOwner, FragmentManager fragmentManager,
            CameraManager.NotificationListener notificationListener, boolean previewReady, int cameraId,
            kotlin.jvm.functions.Function1 callBack, int defaultsMask) {
        // Only bits 8, 0x10 and 0x20 are read. For example, a mask of 0x30 keeps the given
        // listener but passes previewReady false and the camera id currently stored in
        // CameraHelper.
        this(glImageView, lifecycleOwner, fragmentManager, (defaultsMask & 8) != 0 ? null : notificationListener,
                (defaultsMask & 0x10) != 0 ? false : previewReady,
                (defaultsMask & 0x20) != 0 ? CameraHelper.getInstance().cameraId : cameraId, callBack);
    }
    
    /**
     * Throws UninitializedPropertyAccessException until the permission callback from onCreate
     * assigns liveHelper; the throw null after it is never reached.
     */
    public final LiveMakeupModel getLiveHelper() {
        LiveMakeupModel helper = this.liveHelper;
        if (helper == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("liveHelper");
            throw null;
        }
        return helper;
    }
    
    /**
     * The first call builds the helper through the lazy factory; later calls return that same
     * instance.
     */
    public final LiveTakePictureHelper getMakeupProcessor() {
        return (LiveTakePictureHelper) makeupProcessor$delegate.getValue();
    }
    
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        // Orientation tracking starts here and stops in onDestroy.
        sensorHelper.enable();
        // Only the camera permission is requested; the granted callback builds the live model, and
        // a denial is handled by PermissionDeniedCallback.
        PermissionRequestFragment fragment = PermissionRequestFragment.Factory.create(
                Arrays.copyOf(new String[]{"android.permission.CAMERA"}, 1));
        // Starts the live makeup once the camera permission is granted
        final class OnCameraGranted extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            OnCameraGranted() {
                super(0);
            }

            @Override
            public Object invoke() {
                LivePreviewViewModel viewModel = LivePreviewViewModel.this;
                // The forwarder routes camera events back into this view model, so
                // previewDataShowed can apply any queued style.
                LiveMakeupModel model = new LiveMakeupModel(viewModel.cameraId, viewModel.glImageView,
                        viewModel.sensorHelper, new CameraEventForwarder(viewModel));
                // Registered on the same lifecycle, so the model receives the later lifecycle
                // events alongside this view model.
                LivePreviewViewModel.this.lifecycleOwner.addObserver(model);
                // The model is also handed to a LiveMakeupContext cached under liveMakeupContext,
                // when one is present.
                LiveMakeupContext context = (LiveMakeupContext) WeakObjectCache.map.get("liveMakeupContext");
                if (context != null) {
                    context.liveMakeupModel = model;
                }
                viewModel.liveHelper = model;
                LiveMakeupModel helper = LivePreviewViewModel.this.getLiveHelper();
                GLBaseView view = LivePreviewViewModel.this.glImageView;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "glImageView");
                view.forVideoShow();
                helper.resumeLiveMakeUp();
                return kotlin.Unit.INSTANCE;
            }
        }
        fragment.setAllGrantedCallback(new OnCameraGranted());
        fragment.setDeniedCallback(PermissionDeniedCallback.INSTANCE);
        fragment.requestPermissions(fragmentManager);
    }
    
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        sensorHelper.disable();
        glImageView.recycleData();
    }
    
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        // Only previewShowing drops on pause. previewReady stays true until ON_STOP, so a style
        // set while paused but not stopped is still applied directly.
        previewShowing = false;
        glImageView.onPause();
    }
    
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        glImageView.onResume();
    }
    
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public final void onStop() {
        // After a stop, setMakeupStyle queues styles until CameraEventForwarder reports preview
        // data again.
        previewReady = false;
    }
}
