/*
 * Runs a live camera makeup screen: it inflates the layout, connects the GL preview to a
 * LivePreviewViewModel, and swaps bottom control panels inside the child fragment manager. Each
 * panel is created on first use and tagged "liveMakeupMainBottom_<index>", so later selections
 * reuse that instance, and currentBottomFragment tracks the visible one. A shared
 * LiveMakeupContext comes from the lazy field and carries the MakeupViewModel that panel creation
 * loads from, so onViewCreated must set that model before it builds any panel. Clicks handle going
 * back, switching camera and stopping a recording. Both a stopped recording and a captured photo
 * (through PhotoPathCallback) open LiveTakePhotoFragment with the resulting path.
 */
package com.jalsario.business.edit.makeup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import arcsoft.aisg.selfextui.GLImageView;
import arcsoft.pssg.engineapi.MirrorEngine;

import com.jalsario.business.common.BaseFragment;
import com.jalsario.business.common.LeafActivity;
import com.jalsario.business.common.LoadingDialogFragment;
import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.fragments.LiveTakePhotoFragment;
import com.jalsario.business.edit.makeup.fragments.LiveBeautyBottomFragment;
import com.jalsario.business.edit.makeup.fragments.LiveFilterBottomFragment;
import com.jalsario.business.edit.makeup.fragments.LiveMainBottomFragment;
import com.jalsario.business.edit.makeup.fragments.LiveMakeupBottomFragment;
import com.jalsario.business.edit.makeup.fragments.LiveStyleBottomFragment;
import com.jalsario.business.edit.makeup.viewmodel.LivePreviewViewModel;
import com.jalsario.smartcam.R;

import app.velbelix.MakeupConfigManager;

import drawable.DrawableBuilder;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.makeup3.LiveMakeupContext;
import app.makeup3.MakeupViewModel;

import app.profile.FragmentResultHandler;

import app.makeup.helpers.MakeupPreviewState;

import statusbar.StatusBarHelper;

import kotlinx.coroutines.Job;
import kotlin.jvm.internal.Intrinsics;

public final class LiveMakeupMainFragment extends BaseFragment implements View.OnClickListener {
    public LivePreviewViewModel previewModel;
    public GLImageView glImageView;
    public TextView videoRecordingTimer;
    public ConstraintLayout videoRecordingLayout;
    public View liveStopRecordingBtn;
    /**
     * Built by MakeupContextFactory on the first getMakeupContext call, and the same instance is
     * returned after that; onDestroy compares the cached context against this instance.
     */
    public final Lazy makeupContextLazy = LazyKt.lazy(MakeupContextFactory.INSTANCE);
    /**
     * Null until the first changeFragmentByIndex commits; it is hidden at the start of every later
     * switch.
     */
    public Fragment currentBottomFragment;
    /**
     * Passed as the "mode" argument to each newly created panel; nothing in this class changes it.
     */
    public boolean liveMode = true;
    public LoadingDialogFragment loadingDialog;
    /**
     * Reset to false by PhotoPathCallback after the loading dialog is removed.
     */
    public boolean loadingShowing;
    /**
     * Cancelled when stop-recording is clicked, if it is non-null at that time.
     */
    public Job recordingJob;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Indexes 0 to 3 create the makeup, style, beauty and filter panels in the popup container;
     * any other index, such as the -1 from onViewCreated, creates a LiveMainBottomFragment in the
     * controller container. Because the tag holds the raw index, -1 and 7 would produce two
     * separate main panels.
     */
    public final void changeFragmentByIndex(int index) {
        String fragmentTag = "liveMakeupMainBottom_" + index;

        Fragment bottomFragment = getChildFragmentManager().findFragmentByTag(fragmentTag);
        boolean fragmentAdded = false;
        if (bottomFragment == null) {
            // Cases 0, 1 and 3 ask the shared makeup view model to load their data before the
            // panel exists; case 2 and the default load nothing here.
            switch (index) {
                case 0:
                    getMakeupContext().getMakeupViewModel().loadMakeup(true);
                    bottomFragment = new LiveMakeupBottomFragment();
                    break;
                case 1:
                    getMakeupContext().getMakeupViewModel().loadVelbeLix(true);
                    bottomFragment = new LiveStyleBottomFragment();
                    break;
                case 2:
                    bottomFragment = new LiveBeautyBottomFragment();
                    break;
                case 3:
                    getMakeupContext().getMakeupViewModel().loadFilter(true);
                    bottomFragment = new LiveFilterBottomFragment();
                    break;
                default:
                    bottomFragment = new LiveMainBottomFragment();
                    break;
            }
            // Only new panels receive arguments, so a reused panel keeps the mode it was created
            // with.
            Bundle bundle = new Bundle();
            bundle.putBoolean("mode", liveMode);
            bottomFragment.setArguments(bundle);
            fragmentAdded = true;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The previously current panel gets hide() first, even when it is the one being shown again.
        Fragment currentFragment = currentBottomFragment;

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        if (fragmentAdded) {
            // Example: the first call with index 3 adds a filter panel tagged
            // "liveMakeupMainBottom_3" to bottomPopupFeatureContainer, and the main panel stays
            // attached but hidden.
            transaction.add(bottomFragment instanceof LiveMainBottomFragment ? R.id.bottomControllerContainer : R.id.bottomPopupFeatureContainer, bottomFragment, fragmentTag);
        } else {
            // Reuse path: every fragment in getChildFragmentManager() gets hide(), except the one equal to the target,
            // which gets show().
            Iterable<Fragment> fragments = getChildFragmentManager().getFragments();
            // Every other child of this manager is hidden as well, not only the panels.
            for (Fragment fragment : fragments) {
                if (Intrinsics.areEqual(fragment, bottomFragment)) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }

        // commitNow applies the transaction synchronously, so currentBottomFragment matches the
        // screen when this returns; it throws if the fragment's state has already been saved.
        transaction.commitNow();
        currentBottomFragment = bottomFragment;
    }


    /**
     * Removes the "liveMakeupContext" map entry only when the first live LiveMakeupContext in
     * WeakObjectCache.refs is this fragment's own instance, so a context owned by another screen
     * stays cached. Calling getMakeupContext here creates a context if none existed yet.
     */
    @Override
    public void onDestroy() {
        WeakObjectCache cache = WeakObjectCache.INSTANCE;
        Object context = null;
        Iterator<WeakReference<Object>> iterator = WeakObjectCache.refs.iterator();

        while (true) {
            if (!iterator.hasNext()) {
                break;
            }

            WeakReference<?> weakReference = iterator.next();
            // Cleared references and objects of other types are skipped, and the scan stops at the
            // first match, so only one context is ever compared.
            if (weakReference.get() != null &&
                    LiveMakeupContext.class.isInstance(weakReference.get())) {
                context = weakReference.get();
                break;
            }
        }
        LiveMakeupContext found = (LiveMakeupContext) context;
        if (found == getMakeupContext()) {
            WeakObjectCache.map.remove("liveMakeupContext");
        }
        super.onDestroy();
    }

    public final LiveMakeupContext getMakeupContext() {
        return (LiveMakeupContext) makeupContextLazy.getValue();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Called only for its side effect; the returned instance is not kept.
        MakeupConfigManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_live_makeup_main, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");

        StatusBarHelper.fitTitleBar(requireActivity(), 0, view.findViewById(R.id.titleLayout));

        LiveMakeupContext makeupContext = getMakeupContext();
        // The view model is scoped to this fragment and must be stored in the context before any
        // changeFragmentByIndex call with index 0, 1 or 3, since those call it.
        ViewModel viewModel = new ViewModelProvider(this).get(MakeupViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "get(...)");
        MakeupViewModel makeupViewModel = (MakeupViewModel) viewModel;
        makeupContext.makeupViewModel = makeupViewModel;

        View imageView = view.findViewById(R.id.glImageView);

        Intrinsics.checkNotNullExpressionValue(imageView, "findViewById(...)");
        GLImageView gLImageView = (GLImageView) imageView;
        this.glImageView = gLImageView;

        TextView textView = (TextView)view.findViewById(R.id.videoRecordingTimer);
        // 4 is View.INVISIBLE, so the hidden timer still keeps its layout space; stop-recording
        // later sets it to 8 (View.GONE).
        textView.setVisibility(4);
        Drawable drawable = DrawableBuilder.build(TimerBackgroundStyle.INSTANCE);
        textView.setBackground(drawable);
        Intrinsics.checkNotNullExpressionValue(textView, "apply(...)");
        this.videoRecordingTimer = textView;

        view.findViewById(R.id.titleLeftBack).setOnClickListener(this);
        view.findViewById(R.id.titleRightImg).setOnClickListener(this);

        // Registered on every onViewCreated and tied to the view lifecycle, so a recreated view
        // gets its own result listener.
        getChildFragmentManager().setFragmentResultListener("featureSelectFragmentKey", getViewLifecycleOwner(),
                new FragmentResultHandler(this,
                        1));

        View viewById = view.findViewById(R.id.videoRecordingLayout);
        viewById.setOnClickListener(this);
        Intrinsics.checkNotNullExpressionValue(viewById, "also(...)");
        videoRecordingLayout = (ConstraintLayout) viewById;
        View video = view.findViewById(R.id.liveStopRecordingBtn);
        video.setOnClickListener(this);
        liveStopRecordingBtn = video;

        GLImageView gLImageView2 = this.glImageView;
        Lifecycle lifecycle = getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "getLifecycle(...)");
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "getChildFragmentManager(...)");
        // Built after glImageView is assigned because it takes that view. PreviewDataListener
        // applies makeup when a preview frame is shown, and PhotoPathCallback handles captured
        // photo paths.
        previewModel = new LivePreviewViewModel(gLImageView2, lifecycle, childFragmentManager,
                new PreviewDataListener(), false, 0,
                new PhotoPathCallback(), 32);

        // -1 falls to the default case, so the first panel shown is LiveMainBottomFragment in the
        // controller container.
        changeFragmentByIndex(-1);
    }

    /**
     * A null view or an unmatched id does nothing. videoRecordingLayout is registered as a
     * listener, but its id matches no branch, so clicks on it do nothing here.
     */
    @Override
    public void onClick(View view) {
        final Integer viewId = view != null ? view.getId() : null;
        if (viewId == null || viewId != R.id.liveStopRecordingBtn) {
            if (viewId != null && viewId == R.id.titleLeftBack) {
                goBack();
            } else if (viewId != null && viewId == R.id.titleRightImg) {
                LivePreviewViewModel livePreviewViewModel = previewModel;
                if (livePreviewViewModel == null) {
                    // Throws if the click arrives before onViewCreated has built previewModel.
                    Intrinsics.throwUninitializedPropertyAccessException("previewModel");
                    throw null;
                }
                livePreviewViewModel.getLiveHelper().switchCamera();
            }
        } else {
            // Stop-recording: the recording job, if any, gets cancel(null) before the UI changes.
            Job job = recordingJob;
            if (job != null) {
                job.cancel(null);
            }
            ConstraintLayout constraintLayout = videoRecordingLayout;
            if (constraintLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("videoRecordingLayout");
                throw null;
            }
            // Starting a delayed transition first animates the visibility changes that follow.
            TransitionManager.beginDelayedTransition(constraintLayout);
            ConstraintLayout constraintLayout2 = videoRecordingLayout;
            if (constraintLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("videoRecordingLayout");
                throw null;
            }
            constraintLayout2.setVisibility(8);
            TextView value = videoRecordingTimer;
            if (value == null) {
                Intrinsics.throwUninitializedPropertyAccessException("videoRecordingTimer");
                throw null;
            }
            value.setVisibility(8);
            // The current bottom panel, if any, gets show() in its own transaction, committed with
            // commit().
            Fragment fragment = currentBottomFragment;
            if (fragment != null) {
                FragmentManager childFragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                // Uses commit(), which is asynchronous, unlike the commitNow in
                // changeFragmentByIndex.
                transaction.show(fragment);
                transaction.commit();
            }
            LivePreviewViewModel livePreviewViewModel2 = previewModel;
            if (livePreviewViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("previewModel");
                throw null;
            }
            // Reads the current state snapshot. recordingPath must be non-null or checkNotNull
            // throws, so this click only works after a recording has started.
            MakeupPreviewState previewState = (MakeupPreviewState) livePreviewViewModel2.stateProcessor.getValue();
            MirrorEngine mirrorEngine = previewState.model.cameraManager.mirrorEngine();
            // With no mirror engine, stopRecord is skipped but the path is still opened.
            if (mirrorEngine != null) {
                mirrorEngine.stopRecord();
            }
            String recordPath = previewState.recordingPath;
            Intrinsics.checkNotNull(recordPath);
            String data = recordPath;
            LeafActivity.Companion companion = LeafActivity.Companion;
            Context context = requireContext();
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            // Opens LiveTakePhotoFragment inside LeafActivity with the path under "data", the same
            // key PhotoPathCallback uses.
            companion.start(context, LiveTakePhotoFragment.class, bundle);
        }
    }

    /**
     * Takes the captured photo path, opens the result screen, then removes the loading dialog if
     * there is one; it returns Unit as Function1 requires.
     */
    public final class PhotoPathCallback extends Lambda implements Function1 {

        public PhotoPathCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            String path = (String) obj;
            LeafActivity.Companion companion = LeafActivity.Companion;
            Context context = LiveMakeupMainFragment.this.requireContext();
            Bundle bundle = new Bundle();
            bundle.putString("data", path);
            companion.start(context, LiveTakePhotoFragment.class, bundle);
            LoadingDialogFragment dialogFragment = loadingDialog;
            // loadingShowing is reset even when there is no dialog to remove.
            if (dialogFragment != null) {
                FragmentManager childFragmentManager = LiveMakeupMainFragment.this.getChildFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.remove(dialogFragment);
                transaction.commit();
            }
            loadingShowing = false;
            return Unit.INSTANCE;
        }
    }
}
