/*
 * Live camera preview screen for a brand's makeup series. It shows the preview in a GLImageView
 * with a bottom panel fragment below it. It reads "pId" (product id) and "sId" (series id) from
 * its arguments, builds a LivePreviewViewModel, adds or re-shows the bottom panel, and loads the
 * series through a SameSeriesMakeupViewModel unless that data is already cached. It then wires an
 * observer and fragment result listeners, each handled by BrandSeriesResultListener. The back
 * button leaves the screen, the right title image switches cameras, and a missing series id closes
 * the screen at once.
 */
package com.jalsario.business.edit.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelKt;

import arcsoft.aisg.selfextui.GLImageView;

import com.jalsario.business.common.BaseFragment;
import com.jalsario.business.common.LeafActivity;
import com.jalsario.business.edit.dao.SameSeriesMakeup;
import com.jalsario.business.edit.makeup.viewmodel.LivePreviewViewModel;
import com.jalsario.smartcam.R;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import app.fragment.BrandSeriesResultListener;
import app.fragment.LoadByIdCoroutineKt;
import app.fragment.SameSeriesMakeupViewModel;

public final class BrandSeriesFragment extends BaseFragment implements View.OnClickListener {
    public static final int initialIndex = 0;
    /**
     * These fields are assigned in onViewCreated; reading a null one throws an uninitialized
     * property exception.
     */
    public GLImageView glImageView;
    public LivePreviewViewModel previewModel;
    public SameSeriesMakeupViewModel sameSeriesViewModel;
    public TextView titleText;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The layout must contain R.id.glImageView, otherwise this check fails.
        final View foundGlImageView = view.findViewById(R.id.glImageView);
        Intrinsics.checkNotNullExpressionValue(foundGlImageView, "findViewById(...)");
        glImageView = (GLImageView) foundGlImageView;

        final TextView textView = view.findViewById(R.id.titleCenterText);
        // White, 14sp, bold text with a small drop shadow in color_1c, offset one pixel right and
        // down.
        textView.setTextColor(-1);
        textView.setTextSize(14.0f);
        textView.setTypeface(Typeface.defaultFromStyle(1));
        textView.setShadowLayer(2.0f, 1.0f, 1.0f, textView.getContext().getColor(R.color.color_1c));
        Intrinsics.checkNotNullExpressionValue(textView, "apply(...)");
        titleText = textView;
        GLImageView previewImageView = glImageView;
        if (previewImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("glImageView");
            throw null;
        }
        // The fragment's own lifecycle is used here, not the view's, so the preview model follows
        // the fragment.
        Lifecycle lifecycle = getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "getLifecycle(...)");
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "getChildFragmentManager(...)");
        // Opens the photo screen with the data the preview hands over
        final class TakePhotoLauncher extends Lambda implements Function1 {
            TakePhotoLauncher() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                String data = (String) o;
                // A null value opens nothing.
                if (data != null) {
                    Context context = BrandSeriesFragment.this.requireContext();
                    Bundle arguments = new Bundle();
                    arguments.putString("data", data);
                    LeafActivity.Companion.start(context, LiveTakePhotoFragment.class, arguments);
                }
                return Unit.INSTANCE;
            }
        }
        TakePhotoLauncher takePhotoLauncher = new TakePhotoLauncher();
        // A new preview model is built each time the view is created, using the image view, the
        // lifecycle, the child fragment manager and the photo launcher.
        previewModel = new LivePreviewViewModel(previewImageView, lifecycle, childFragmentManager, null, false, 0, takePhotoLauncher, 56);
        Bundle productArguments = getArguments();
        // productId may be null; it is still passed to the bottom panel as "productId".
        String productId = productArguments != null ? productArguments.getString("pId") : null;
        FragmentManager fragmentManager = getChildFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Looking the panel up by tag avoids adding a second copy when the child manager has
        // restored one, for example after recreation; an existing panel is shown instead.
        Fragment bottomFragment = getChildFragmentManager().findFragmentByTag("bottomBrandFragment");
        if (bottomFragment == null) {
            BrandSeriesBottomFragment brandSeriesBottomFragment = new BrandSeriesBottomFragment();
            Bundle bottomArguments = new Bundle();
            bottomArguments.putString("productId", productId);
            brandSeriesBottomFragment.setArguments(bottomArguments);
            transaction.add(R.id.bottomFeatureContainer, brandSeriesBottomFragment, "bottomBrandFragment");
        } else {
            transaction.show(bottomFragment);
        }
        // The commit happens before the series id check, so the panel is added even when the
        // screen then goes back.
        transaction.commit();
        Bundle seriesArguments = getArguments();
        String seriesId = seriesArguments != null ? seriesArguments.getString("sId") : null;
        // A missing or empty "sId" leaves before the view model, click listeners and result
        // listeners are set up.
        if (seriesId == null || seriesId.length() == 0) {
            goBack();
            return;
        }
        // Scoping the model to this fragment keeps loaded data across view recreation, which lets
        // the check below skip a reload.
        SameSeriesMakeupViewModel sameSeriesMakeupViewModel = new ViewModelProvider(this).get(SameSeriesMakeupViewModel.class);
        Intrinsics.checkNotNullExpressionValue(sameSeriesMakeupViewModel, "get(...)");
        Intrinsics.checkNotNullParameter(seriesId, "id");
        // Load the series unless the cached one already starts with this id
        List<SameSeriesMakeup> sameSeriesMakeupsData = sameSeriesMakeupViewModel.sameSeriesMakeupsData.getValue();
        boolean alreadyLoaded = false;
        // For example, when the cached list's first item has the same id as "sId", no load is
        // launched. An empty or null list always triggers a load.
        if (sameSeriesMakeupsData != null && !sameSeriesMakeupsData.isEmpty()) {
            List<SameSeriesMakeup> list = sameSeriesMakeupViewModel.sameSeriesMakeupsData.getValue();
            SameSeriesMakeup first = list != null ? list.get(0) : null;
            alreadyLoaded = Intrinsics.areEqual(first != null ? first.getId() : null, seriesId);
        }
        if (!alreadyLoaded) {
            // Runs loadById with the series id in the view model's scope, so the job is cancelled
            // when the model is cleared.
            BuildersKt.launch(ViewModelKt.getViewModelScope(sameSeriesMakeupViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> LoadByIdCoroutineKt.loadById(sameSeriesMakeupViewModel, seriesId, cont));
        }
        this.sameSeriesViewModel = sameSeriesMakeupViewModel;
        // Both title buttons are handled by onClick.
        view.findViewById(R.id.titleLeftBack).setOnClickListener(this);
        view.findViewById(R.id.titleRightImg).setOnClickListener(this);
        SameSeriesMakeupViewModel seriesViewModel = this.sameSeriesViewModel;
        if (seriesViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sameSeriesViewModel");
            throw null;
        }
        // Observing with the view lifecycle owner ends the observation when the view is destroyed.
        seriesViewModel.renderSizeData.observe(getViewLifecycleOwner(), new BrandSeriesResultListener(this, 0));
        final FragmentManager manager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(manager, "getChildFragmentManager(...)");
        // This listener is keyed by the class name and tied to the fragment's lifecycle, while the
        // next one is tied to the view's lifecycle.
        manager.setFragmentResultListener(BrandSeriesFragment.class.getName(), this, new BrandSeriesResultListener(this, 1));
        // A child fragment that posts "featureSelectFragmentKey" through getParentFragmentManager,
        // as BaseMakeupBottomControllerFragment and FeatureHeightLayoutListener do, reaches this
        // listener.
        getChildFragmentManager().setFragmentResultListener("featureSelectFragmentKey", getViewLifecycleOwner(), new BrandSeriesResultListener(this, 2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The layout must provide every id that onViewCreated looks up, including
        // bottomFeatureContainer.
        return inflater.inflate(R.layout.fragment_live_brand_series, container, false);
    }

    @Override
    public void onClick(View view) {
        // A null view, or any id other than the two title buttons, does nothing.
        Integer viewId = null;
        if (view != null) {
            viewId = view.getId();
        }
        if (viewId != null && viewId.intValue() == R.id.titleLeftBack) {
            goBack();
            return;
        }
        if (viewId == null || viewId.intValue() != R.id.titleRightImg) {
            return;
        }
        LivePreviewViewModel livePreviewViewModel = previewModel;
        if (livePreviewViewModel != null) {
            // Switches between cameras through the preview model's live helper.
            livePreviewViewModel.getLiveHelper().switchCamera();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("previewModel");
            throw null;
        }
    }
}
