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
import helpers.StateProcessor;

import app.makeup3.LiveMakeupContext;

import drawable.OrientationListener;

import java.util.Arrays;

/**
 * Drives the live camera preview for one lifecycle. The LiveMakeupModel exists only after camera
 * permission is granted. A makeup style set before the first preview frame is held until that
 * frame is shown.
 */
public final class LivePreviewViewModel implements LifecycleObserver {
    public final GLImageView glImageView;
    public final Lifecycle lifecycleOwner;
    public final FragmentManager fragmentManager;
    public final CameraManager.NotificationListener notificationListener;
    public final l5.l<String, a5.n_2> messageCallback;
    public boolean previewReady;
    public int cameraId;
    public v5.x0 setupJob;
    public byte[] pendingMakeupData;
    public boolean previewShowing;
    public LiveMakeupModel liveHelper;
    public final OrientationListener sensorHelper;
    public final a5.d_2 makeupProcessor$delegate;
    public final a5.d_2 stateProcessor$delegate;
    
    /**
     * Applies mbaModel at once when previewReady is set. Otherwise it is stored in
     * pendingMakeupData, where CameraEventForwarder.previewDataShowed picks it up. A later call
     * replaces a style that is still pending.
     */
    public final void setMakeupStyle(byte[] mbaModel) {
        v5.y_2.h(mbaModel, "mbaModel");
        // An earlier job still held in setupJob receives r(null) before the field is replaced
        // below.
        v5.x0 job = setupJob;
        if (job != null) {
            job.r(null);
        }
        // Applies the style when the preview is already shown, otherwise keeps it until it is
        final class ApplyStyleBlock extends f5.h_2 implements l5.p_2 {
            ApplyStyleBlock(d5.d_2<? super ApplyStyleBlock> continuation) {
                super(2, (d5.d_2) continuation);
            }

            @Override
            public final d5.d_2<a5.n_2> j(Object value, d5.d_2<?> continuation) {
                return (d5.d_2<a5.n_2>) (d5.d_2) new ApplyStyleBlock((d5.d_2) continuation);
            }

            @Override
            public Object f(Object scope, Object continuation) {
                ApplyStyleBlock block = new ApplyStyleBlock((d5.d_2) continuation);
                a5.n_2 unit = a5.n_2.a;
                block.l(unit);
                return unit;
            }

            @Override
            public final Object l(Object result) {
                a6.a_2.t(result);
                LivePreviewViewModel viewModel = LivePreviewViewModel.this;
                // previewReady is read when the block runs, not when setMakeupStyle was called. A
                // preview that became ready in between gets the style directly.
                if (viewModel.previewReady) {
                    viewModel.getLiveHelper().setMakeupStyle(mbaModel);
                } else {
                    viewModel.pendingMakeupData = mbaModel;
                }
                // Clears setupJob so that a later call has no finished job to hand r(null).
                LivePreviewViewModel.this.setupJob = null;
                return a5.n_2.a;
            }
        }
        setupJob = c.c_2.l(c.a_2.i(lifecycleOwner), null, 0, new ApplyStyleBlock(null), 3, null);
    }
    
    public LivePreviewViewModel(GLImageView glImageView,
    Lifecycle lifecycleOwner,
    FragmentManager fragmentManager,
    CameraManager.NotificationListener notificationListener, boolean previewReady, int cameraId,
    l5.l<? super String, a5.n_2> callBack) {
        v5.y_2.h(glImageView, "glImageView");
        v5.y_2.h(lifecycleOwner, "lifecycleOwner");
        v5.y_2.h(fragmentManager, "fragmentManager");
        v5.y_2.h(callBack, "callBack");
        this.glImageView = glImageView;
        this.lifecycleOwner = lifecycleOwner;
        this.fragmentManager = fragmentManager;
        this.notificationListener = notificationListener;
        this.cameraId = cameraId;
        this.messageCallback = (l5.l<String, a5.n_2>) callBack;
        this.sensorHelper = new OrientationListener();
        // Creates the makeup helper on first use
        final class MakeupProcessorFactory extends m5.i_2 implements l5.a_2 {
            MakeupProcessorFactory() {
                super(0);
            }

            @Override
            public Object invoke() {
                LivePreviewViewModel viewModel;
                // Both factories call getLiveHelper, which fails until onCreate's permission
                // callback has set liveHelper. The processors must not be requested before then.
                return new LiveTakePictureHelper(LivePreviewViewModel.this.getLiveHelper(),
                        (viewModel = LivePreviewViewModel.this).sensorHelper, null, viewModel.messageCallback, 4);
            }
        }
        makeupProcessor$delegate = a5.e_2.r(new MakeupProcessorFactory());
        // Creates the state listener on first use
        final class StateProcessorFactory extends m5.i_2 implements l5.a_2 {
            StateProcessorFactory() {
                super(0);
            }

            @Override
            public Object invoke() {
                return new StateProcessor(LivePreviewViewModel.this.getLiveHelper(), LivePreviewViewModel.this.sensorHelper);
            }
        }
        stateProcessor$delegate = a5.e_2.r(new StateProcessorFactory());
        // This is the last step, after every field and delegate has been assigned.
        lifecycleOwner.a(this);
    }

    // Fills in the default arguments whose bits are set in defaultsMask
    public LivePreviewViewModel(GLImageView glImageView, Lifecycle lifecycleOwner, FragmentManager fragmentManager,
            CameraManager.NotificationListener notificationListener, boolean previewReady, int cameraId,
            l5.l callBack, int defaultsMask) {
        // The defaultsMask bits are: 8 sets notificationListener to null, 0x10 sets previewReady
        // to false, and 0x20 takes the camera id from CameraHelper. For example, mask 0x28 passes
        // no listener and CameraHelper's camera id.
        this(glImageView, lifecycleOwner, fragmentManager, (defaultsMask & 8) != 0 ? null : notificationListener,
                (defaultsMask & 0x10) != 0 ? false : previewReady,
                (defaultsMask & 0x20) != 0 ? CameraHelper.getInstance().getCameraId() : cameraId, callBack);
    }
    
    /**
     * Never returns null. When liveHelper is unset the method ends in a throw, so callers reached
     * before the camera permission is granted fail here.
     */
    public final LiveMakeupModel getLiveHelper() {
        LiveMakeupModel helper = this.liveHelper;
        if (helper == null) {
            v5.y_2.t("liveHelper");
            throw null;
        }
        return helper;
    }
    
    public final LiveTakePictureHelper getMakeupProcessor() {
        return (LiveTakePictureHelper) makeupProcessor$delegate.getValue();
    }
    
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        // The orientation listener is enabled before the permission request. It is already running
        // when the model is built with it.
        sensorHelper.enable();
        PermissionRequestFragment fragment = PermissionRequestFragment.Companion.newInstance(
                Arrays.copyOf(new String[]{"android.permission.CAMERA"}, 1));
        // Starts the live makeup once the camera permission is granted
        final class OnCameraGranted extends m5.i_2 implements l5.a_2 {
            OnCameraGranted() {
                super(0);
            }

            @Override
            public Object invoke() {
                LivePreviewViewModel viewModel = LivePreviewViewModel.this;
                LiveMakeupModel model = new LiveMakeupModel(viewModel.cameraId, viewModel.glImageView,
                        viewModel.sensorHelper, new CameraEventForwarder(viewModel));
                // The new model goes to lifecycleOwner and to a cached liveMakeupContext, when one
                // exists, before liveHelper is assigned.
                LivePreviewViewModel.this.lifecycleOwner.a(model);
                LiveMakeupContext context = (LiveMakeupContext) WeakObjectCache.objects.get("liveMakeupContext");
                if (context != null) {
                    context.model = model;
                }
                viewModel.liveHelper = model;
                LiveMakeupModel helper = LivePreviewViewModel.this.getLiveHelper();
                GLBaseView view = LivePreviewViewModel.this.glImageView;
                v5.y_2.h(view, "glImageView");
                // forVideoShow is called on the view before resumeLiveMakeUp starts the model.
                view.forVideoShow();
                helper.resumeLiveMakeUp();
                return a5.n_2.a;
            }
        }
        fragment.setOnGranted(new OnCameraGranted());
        fragment.setOnDenied(PermissionDeniedCallback.INSTANCE);
        fragment.request(fragmentManager);
    }
    
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        sensorHelper.disable();
        glImageView.recycleData();
    }
    
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        // Only previewShowing is cleared here. previewReady stays true until onStop, so a style
        // set between pause and stop is applied directly.
        previewShowing = false;
        glImageView.onPause();
    }
    
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        glImageView.onResume();
    }
    
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public final void onStop() {
        // From here on, setMakeupStyle keeps styles in pendingMakeupData until the next
        // previewDataShowed.
        previewReady = false;
    }
}
