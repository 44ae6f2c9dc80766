/*
 * Home tab that shows makeup tags as pages of a ViewPager. onViewCreated sizes the header below
 * the status bar, styles the tab strip and links it to the pager. It then subscribes to the tags
 * LiveData of a MakeupLibraryModel, which is taken lazily from this fragment's own ViewModelStore.
 * Finally it launches MakeupTagsLoader in the model's viewModelScope. When a result is published,
 * TagsResultHandler either shows an error toast or installs a TagPagerAdapter, and the observer is
 * attached before the load is launched.
 */
package com.jalsario.business.setup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import kotlin.Lazy;

import com.google.android.material.tabs.TabLayout;
import com.jalsario.business.common.WindowUtils;
import com.jalsario.business.setup.adapter.HomeBaseFragment;
import com.jalsario.smartcam.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import drawable.DrawableBuilder;
import drawable.NetworkHelper;

import kotlin.jvm.internal.Reflection;

import app.banner.MakeupLibraryModel;
import app.banner.MakeupTagsLoader;

import app.fragment.LiveDataObserver;

import tabs.TabStyler;

import ui.ViewStyler;

import androidx.lifecycle.ViewModelKt;

public final class MakeupFragment extends HomeBaseFragment {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Created on the first getValue(). The store comes from this fragment through FragmentProducer
     * and ViewModelStoreProducer, so the model is scoped to the fragment rather than its activity.
     * The null factory argument leaves the fragment's default factory in use.
     */
    public final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MakeupLibraryModel.class), new ViewModelStoreProducer(new FragmentProducer(this)), null);

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_makeups, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        Context context = requireActivity();
        // Status bar height, looked up once and cached
        Integer cachedHeight = WindowUtils.cachedStatusBarHeight;
        int statusBarHeight;
        if (cachedHeight != null) {
            statusBarHeight = cachedHeight;
        } else {
            // The dimension is looked up by name among the platform resources. An identifier of 0
            // means it was not found, so the height falls back to 0, and that 0 is cached too,
            // which stops later lookups.
            int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                statusBarHeight = (int) context.getResources().getDimension(identifier);
            } else {
                statusBarHeight = 0;
            }
            WindowUtils.cachedStatusBarHeight = statusBarHeight;
        }
        ((Guideline) view.findViewById(R.id.guideline)).setGuidelineBegin(NetworkHelper.dipToPxInt(44.0f) + statusBarHeight);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabMode);
        tabLayout.setTabMode(0);
        tabLayout.setSelectedTabIndicatorHeight(0);
        // The pager has no adapter yet, so the tabs only get their titles once TagsResultHandler
        // sets one.
        tabLayout.setupWithViewPager(viewPager);
        TabStyler.style(tabLayout, 0, -1, DrawableBuilder.build(TabTextStyleFunction.INSTANCE), new ColorDrawable(0), 1);
        ViewStyler.applyTopInset(requireActivity(), 0, tabLayout);
        view.findViewById(R.id.headerBg).setBackground(DrawableBuilder.build(GradientStyleFunction.INSTANCE));

        // Observed with the view lifecycle owner, so the subscription ends when the view is
        // destroyed rather than when the fragment is.
        LiveData liveData = ((MakeupLibraryModel) viewModel.getValue()).tags;
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        liveData.observe(lifecycleOwner, new LiveDataObserver(new TagsResultHandler(viewPager, this), 12));

        MakeupLibraryModel value = (MakeupLibraryModel) viewModel.getValue();
        // The load runs in the model's viewModelScope, so destroying the view does not cancel it,
        // and every recreated view launches another load.
        BuildersKt.launch(ViewModelKt.getViewModelScope(value), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new MakeupTagsLoader(value).invoke(cont));
    }


    @Override // com.jalsario.business.setup.adapter.HomeBaseFragment
    public boolean isLightStatusBar() {
        return false;
    }
}
