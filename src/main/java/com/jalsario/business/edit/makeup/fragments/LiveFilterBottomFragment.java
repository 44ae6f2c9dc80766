/*
 * Bottom panel for choosing and tuning a live camera filter. onViewCreated sets up a hidden
 * strength seek bar and two horizontal lists. It then observes the filter list LiveData of the
 * LiveMakeupContext, stored in WeakObjectCache under "liveMakeupContext", and FilterItemsCallback
 * fills the category list from it. applyFilter writes the filter type and strength into that
 * context's state and calls LiveMakeupApplier.applyLiveMakeup. ProgressHandler records each seek
 * bar change in the CategoryConfig and reapplies selectedFilter. The origin button clears the
 * selection and applies APLFilterTypeUnknown at strength 0. The dismiss button posts a result to
 * the parent and removes this fragment.
 */
package com.jalsario.business.edit.makeup.fragments;

import app.velbelix.VelbeLixModel;
import decoration.ItemSpacingDecoration;
import app.fragment.LiveDataObserver;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;
import app.makeup.coroutines.LiveMakeupApplier;
import app.makeup.ui.MakeupFeatureAdapter;
import app.makeup2.MakeupParams;
import app.makeup3.CategoryConfig;
import app.makeup3.LiveMakeupContext;
import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.banner.MutablePair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import kotlin.Triple;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;

import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.MakeupFilter;
import com.jalsario.business.edit.widgets.StyledSeekBar;
import com.jalsario.smartcam.R.id;
import com.jalsario.smartcam.R.layout;



public final class LiveFilterBottomFragment extends LiveBottomParentFragment implements View.OnClickListener {
    public MakeupFeatureAdapter featureAdapter;
    public StyledSeekBar styledSeekBar;
    /**
     * Returned by getTargetViewId; LiveMainBottomFragment uses the same id for the same purpose.
     */
    public final int backgroundRectId = id.hasBackgroundRect;

    @Override
    public int getTargetViewId() {
        return this.backgroundRectId;
    }

    public Job fragmentHost;
    /**
     * Kotlin's Lazy runs VelbeLixFactory only on the first read of its value, so the model is not
     * built when the fragment is constructed.
     */
    public final Lazy adapterLazy = LazyKt.lazy(new VelbeLixFactory());
    public MakeupFilter selectedFilter;
    /**
     * -1 marks "nothing selected"; the origin button resets it to this value.
     */
    public int selectedIndex = -1;
    public String selectedFilterId = "";
    
    public static final int NONE_INDEX = 0;
    
    /**
     * Example: a filter whose getAplId is null, with progress 40, stores (APLFilterTypeUnknown,
     * 40) in state.layoutAdapter. An existing pair is updated in place rather than replaced.
     */
    public final void applyFilter(MakeupFilter filter, int progress) {
        MakeupParams state;
        LiveMakeupContext ctx = (LiveMakeupContext) WeakObjectCache.INSTANCE.map.get("liveMakeupContext");
        // When the context or its state is missing, no state is written, but applyLiveMakeup below
        // still runs.
        if (ctx != null && (state = ctx.state) != null) {
            APLFilterPublic.APLFilterType filterType = filter.getAplId();
            if (filterType == null) {
                filterType = APLFilterPublic.APLFilterType.APLFilterTypeUnknown;
            }

            MutablePair pair = state.layoutAdapter;
            if (pair == null) {
                pair = new MutablePair(filterType, Integer.valueOf(progress));
            } else {
                pair.first = filterType;
                pair.second = progress;
            }
            state.layoutAdapter = pair;
        }

        // This call sits outside the null checks, so it happens on every applyFilter call.
        LiveMakeupApplier.applyLiveMakeup();
    }

    @Override
    public boolean isHeightReported() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        View seekBar = view.findViewById(id.seekBar);
        this.styledSeekBar = (StyledSeekBar) seekBar;
        
        // The listener is attached before the bar is hidden, so it is already in place whenever
        // the bar becomes visible.
        styledSeekBar.setProgressChangeListener(new ProgressHandler());
        
        // INVISIBLE, unlike GONE, keeps the bar's layout space, so the lists below it do not shift
        // when it is shown.
        this.styledSeekBar.setVisibility(android.view.View.INVISIBLE);
        
        view.findViewById(id.fragment_feature_origin).setOnClickListener(this);
        RecyclerView categoryList = view.findViewById(id.fragment_feature_content_title);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false keeps normal item order.
        categoryList.setLayoutManager(new LinearLayoutManager(categoryList.getContext(), 0, false));
        categoryList.setHasFixedSize(true);
        
        RecyclerView itemList = view.findViewById(id.fragment_feature_content_items);
        itemList.setLayoutManager(new LinearLayoutManager(itemList.getContext(), 0, false));
        itemList.setHasFixedSize(true);
        itemList.addItemDecoration(new ItemSpacingDecoration());
        
        ImageView takePictureButton = view.findViewById(id.live_makeup_bottom_styles_take_picture);
        Bundle args = getArguments();
        // getArguments may be null if no Bundle was supplied; that value is passed on unchanged.
        this.setupTakePictureButton(args, takePictureButton);
        view.findViewById(id.live_makeup_dismiss).setOnClickListener(this);
        LiveMakeupContext ctx = (LiveMakeupContext) WeakObjectCache.INSTANCE.map.get("liveMakeupContext");
        // Without a context or a filter list, no observer is attached and both lists stay empty.
        if (ctx != null) {
            LiveData itemsData = ctx.getMakeupViewModel().getFilterList();
            if (itemsData != null) {
                // Tying the observer to the view lifecycle stops callbacks once the view is
                // destroyed, so the captured recyclers are not touched after that.
                LifecycleOwner owner = getViewLifecycleOwner();
                FilterItemsCallback callback = new FilterItemsCallback(categoryList, this, itemList);
                itemsData.observe(owner, new LiveDataObserver(callback, 5));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The id is boxed only to tell "no view" apart from a real id; a null view returns at
        // once.
        Integer idObj = null;
        if (view != null) {
            idObj = view.getId();
        }

        if (idObj == null) {
            return;
        }
        
        if (idObj == id.fragment_feature_origin) {
            // Clear the selection and fall back to no filter
            this.styledSeekBar.setVisibility(android.view.View.INVISIBLE);

            // The selection is cleared both here and in the adapter, so the fragment and the list
            // agree that nothing is selected.
            selectedIndex = -1;
            MakeupFeatureAdapter adapterInstance = this.featureAdapter;
            if (adapterInstance != null) {
                // Notifying the old position redraws that item without its selected state.
                int previousIndex = adapterInstance.selectedPosition;
                adapterInstance.selectedPosition = -1;
                adapterInstance.notifyItemChanged(previousIndex);
            }

            APLFilterPublic.APLFilterType noneFilterType = APLFilterPublic.APLFilterType.APLFilterTypeUnknown;
            MakeupFilter noneFilter = new MakeupFilter(1, noneFilterType.ordinal());
            // Strength 0 goes to applyFilter together with the unknown filter type.
            applyFilter(noneFilter, 0);
            Triple liveFragment = getLiveMakeupFragmentManager();
            if (liveFragment != null) {
                CategoryConfig config = (CategoryConfig) liveFragment.getThird();
                if (config != null) {
                    // The stored category and index are reset too, so the shared config no longer
                    // points at the cleared selection.
                    config.categoryId = "";
                    config.selectedIndex = -1;
                }
            }

            return;
        }
        
        if (idObj == id.live_makeup_dismiss) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "actionShowMainBottomFragment");
            String fragmentTag = "featureSelectFragmentKey";
            // The result is posted under "featureSelectFragmentKey", the same key that
            // LiveMainBottomFragment.sendAction uses, before the fragment removes itself.
            getParentFragmentManager().setFragmentResult(fragmentTag, bundle);
            FragmentManager manager = getParentFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            // commitNow removes the fragment synchronously instead of queuing the transaction.
            transaction.commitNow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout.fragment_live_filter, container, false);
    }

    /** Stores the seek bar value and re-applies the selected filter with it. */
    final class ProgressHandler extends Lambda implements Function1 {
        ProgressHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            // The listener is expected to pass a Number; its int value is used as the strength.
            int progress = ((Number) value).intValue();
            Triple liveFragment = LiveFilterBottomFragment.this.getLiveMakeupFragmentManager();
            CategoryConfig config;
            if (liveFragment != null) {
                config = (CategoryConfig) liveFragment.getThird();
            } else {
                config = null;
            }
            if (config != null) {
                // Opacity is recorded even when no filter is selected. Example: progress 70 with a
                // selected filter sets opacity to 70 and calls applyFilter(filter, 70). With no
                // filter selected, only the opacity changes.
                config.opacity = progress;
            }
            LiveFilterBottomFragment fragment = LiveFilterBottomFragment.this;
            MakeupFilter filter = fragment.selectedFilter;
            if (filter != null) {
                fragment.applyFilter(filter, progress);
            }
            return Unit.INSTANCE;
        }
    }

    /** Builds the model bound to the child fragment manager and the fragment's lifecycle scope. */
    final class VelbeLixFactory extends Lambda implements Function0 {
        VelbeLixFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            FragmentManager manager = LiveFilterBottomFragment.this.getChildFragmentManager();
            // This is the fragment's own lifecycle scope, not the view's, so coroutines started in
            // it last until the fragment is destroyed.
            LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(LiveFilterBottomFragment.this);
            return new VelbeLixModel(manager, lifecycleScope, null);
        }
    }
}
