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
import androidx.lifecycle.ViewModel;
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

/**
 * Shows a live preview over a bottom brand panel, plus the same-series makeups for the "sId"
 * argument.
 */
public final class BrandSeriesFragment extends BaseFragment implements View.OnClickListener {
    public static final int initialIndex = 0;
    public GLImageView glImageView;
    public LivePreviewViewModel previewModel;
    public SameSeriesMakeupViewModel sameSeriesViewModel;
    public TextView titleText;

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // glImageView must be bound before the preview model below is built from it.
        final View findViewById = view.findViewById(R.id.glImageView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        glImageView = (GLImageView) findViewById;

        final View findViewById2 = view.findViewById(R.id.titleCenterText);
        final TextView textView = (TextView) findViewById2;
        // -1 is opaque white and style 1 is Typeface.BOLD. The shadow is offset 1 px right and
        // down with a 2 px blur.
        textView.setTextColor(-1);
        textView.setTextSize(14.0f);
        textView.setTypeface(Typeface.defaultFromStyle(1));
        textView.setShadowLayer(2.0f, 1.0f, 1.0f, textView.getContext().getColor(R.color.color_1c));
        Intrinsics.checkNotNullExpressionValue(findViewById2, "apply(...)");
        titleText = textView;
        GLImageView gLImageView = glImageView;
        if (gLImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("glImageView");
            throw null;
        }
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
                // A null value from the preview opens nothing.
                String str = (String) o;
                if (str != null) {
                    Fragment fragment = BrandSeriesFragment.this;
                    LeafActivity.Companion companion = LeafActivity.Companion;
                    Context context = fragment.requireContext();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("data", str);
                    companion.start(context, LiveTakePhotoFragment.class, bundle2);
                }
                return Unit.INSTANCE;
            }
        }
        TakePhotoLauncher takePhotoLauncher = new TakePhotoLauncher();
        previewModel = new LivePreviewViewModel(gLImageView, lifecycle, childFragmentManager, null, false, 0, takePhotoLauncher, 56);
        Bundle bundle2 = getArguments();
        // "pId" may be absent; the bottom fragment then receives a null productId.
        String string = bundle2 != null ? bundle2.getString("pId") : null;
        FragmentManager fragmentManager = getChildFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation the child manager still holds the tagged fragment. Reusing it avoids
        // adding a second panel under the same tag.
        Fragment bottomFragment = getChildFragmentManager().findFragmentByTag("bottomBrandFragment");
        if (bottomFragment == null) {
            BrandSeriesBottomFragment brandSeriesBottomFragment = new BrandSeriesBottomFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putString("productId", string);
            brandSeriesBottomFragment.setArguments(bundle3);
            transaction.add(R.id.bottomFeatureContainer, brandSeriesBottomFragment, "bottomBrandFragment");
        } else {
            transaction.show(bottomFragment);
        }
        // Committed before the sId check, so the bottom panel is added even when the screen then
        // goes back.
        transaction.commit();
        Bundle bundle4 = getArguments();
        String string2 = bundle4 != null ? bundle4.getString("sId") : null;
        // A missing or empty "sId" leaves before the view model, click listeners and result
        // listeners are set up. previewModel is already assigned at this point;
        // sameSeriesViewModel is not.
        if (string2 == null || string2.length() == 0) {
            goBack();
            return;
        }
        // The view model is scoped to this fragment, so its cached list survives view recreation
        // and can be reused below.
        ViewModel viewModelBase = new ViewModelProvider(this).get(SameSeriesMakeupViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModelBase, "get(...)");
        SameSeriesMakeupViewModel sameSeriesMakeupViewModel = (SameSeriesMakeupViewModel) viewModelBase;
        Intrinsics.checkNotNullParameter(string2, "id");
        // Load the series unless the cached one already starts with this id
        List<SameSeriesMakeup> sameSeriesMakeupsData = sameSeriesMakeupViewModel.sameSeriesMakeupsData.getValue();
        boolean alreadyLoaded = false;
        // Only the first item's id is compared. An empty or null list always triggers a load.
        if (sameSeriesMakeupsData != null && !sameSeriesMakeupsData.isEmpty()) {
            List<SameSeriesMakeup> list = sameSeriesMakeupViewModel.sameSeriesMakeupsData.getValue();
            SameSeriesMakeup first = list != null ? list.get(0) : null;
            alreadyLoaded = Intrinsics.areEqual(first != null ? first.getId() : null, string2);
        }
        if (!alreadyLoaded) {
            // The load runs in the view model's scope, so it is tied to the view model rather than
            // to this view.
            BuildersKt.launch(ViewModelKt.getViewModelScope(sameSeriesMakeupViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> LoadByIdCoroutineKt.loadById(sameSeriesMakeupViewModel, string2, cont));
        }
        this.sameSeriesViewModel = sameSeriesMakeupViewModel;
        view.findViewById(R.id.titleLeftBack).setOnClickListener(this);
        view.findViewById(R.id.titleRightImg).setOnClickListener(this);
        SameSeriesMakeupViewModel sameSeriesMakeupViewModel2 = this.sameSeriesViewModel;
        if (sameSeriesMakeupViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sameSeriesViewModel");
            throw null;
        }
        // The three listeners are told apart by their second argument: 0, 1 and 2.
        sameSeriesMakeupViewModel2.renderSizeData.observe(getViewLifecycleOwner(), new BrandSeriesResultListener(this, 0));
        final FragmentManager manager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(manager, "getChildFragmentManager(...)");
        manager.setFragmentResultListener(BrandSeriesFragment.class.getName(), this, new BrandSeriesResultListener(this, 1));
        // This is the key the bottom panel classes use to send height and refresh actions.
        getChildFragmentManager().setFragmentResultListener("featureSelectFragmentKey", getViewLifecycleOwner(), new BrandSeriesResultListener(this, 2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_live_brand_series, viewGroup, false);
    }

    @Override
    public void onClick(View view) {
        Integer num = null;
        // A null view matches neither button and does nothing.
        if (view != null) {
            num = view.getId();
        }
        if (num != null && num.intValue() == R.id.titleLeftBack) {
            goBack();
            return;
        }
        if (num == null || num.intValue() != R.id.titleRightImg) {
            return;
        }
        // previewModel is assigned before any early return, so it is set whenever these buttons
        // have listeners.
        LivePreviewViewModel livePreviewViewModel = previewModel;
        if (livePreviewViewModel != null) {
            livePreviewViewModel.getLiveHelper().switchCamera();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("previewModel");
            throw null;
        }
    }
}
