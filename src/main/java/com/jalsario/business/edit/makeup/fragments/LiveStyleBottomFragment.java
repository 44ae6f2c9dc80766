/*
 * Bottom panel that lists live styles and pushes the chosen style's makeup config or filter into
 * the shared live makeup state. onViewCreated wires the views, observes the style list from the
 * makeup view model and hooks up the seek bar. Each progress change goes through
 * applyMakeupSelection, which edits the context stored under "liveMakeupContext" in
 * WeakObjectCache and then calls applyLiveMakeup. Clicks on the makeup and filter tabs set the
 * seek bar back to that tab's stored intensity. The dismiss click posts a fragment result to the
 * parent and removes this panel.
 */
package com.jalsario.business.edit.makeup.fragments;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import kotlin.Triple;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.velbelix.VelbeLixModel;
import app.beauty.BeautyConfig;
import app.beauty.FeatureItem;
import app.beauty.MakeupBundle;
import app.makeup.coroutines.LiveMakeupApplier;
import app.makeup.coroutines.LiveStyleSelectAction;
import decoration.ItemSpacingDecoration;
import app.makeup3.CategoryConfig;
import app.makeup3.LiveMakeupContext;
import drawable.NetworkHelper;
import app.fragment.LiveDataObserver;
import app.makeup2.MakeupParams;
import app.makeup.ui.MakeupFeatureAdapter;


import com.jalsario.business.common.Result;
import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.MakeupFilter;
import com.jalsario.business.edit.dao.VelbeLixItem;
import com.jalsario.business.edit.dao.Intensity;
import com.jalsario.business.edit.dao.MakeupBase;
import com.jalsario.business.edit.widgets.LiveTabCheck;
import com.jalsario.business.edit.widgets.StyledSeekBar;
import com.jalsario.smartcam.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Bottom panel for live styles. The seek bar drives either the makeup half or the filter half of
 * selectedStyle, depending on the tab check. intensities keeps both values: slot 0 for makeup
 * and slot 1 for filter.
 */
public final class LiveStyleBottomFragment extends LiveBottomParentFragment implements View.OnClickListener {
   /**
    * Passed to selectById when the previously selected style is not in a newly loaded list.
    */
   public static final int NO_SELECTION = 0;
   /**
    * Built on the first successful style load and kept in this field, so later loads reattach it
    * instead of rebuilding it.
    */
   public MakeupFeatureAdapter styleAdapter;
   public int[] intensities;
   public StyledSeekBar seekBar;
   public LiveTabCheck liveTabChecker;
   /**
    * While null, seek bar changes do nothing.
    */
   public Pair<BeautyConfig, MakeupFilter> selectedStyle;
   /**
    * Supplies the look value used when rescaling a style's config; when it or its intensity is
    * null, 70 is used instead.
    */
   public VelbeLixItem velbeLixItem;
   public final int backgroundRectId;
   /**
    * Creates a VelbeLixModel bound to the child fragment manager and this fragment's lifecycle
    * scope on first access.
    */
   public final Lazy adapterLazy;

   /**
    * Shows or hides the seek bar and the tab check together, using View visibility constants.
    */
   public static final void updateVisibility(LiveStyleBottomFragment fragment, int visibility) {
      fragment.seekBar.setVisibility(visibility);
      fragment.liveTabChecker.setVisibility(visibility);
   }

   /**
    * Writes the selection into the shared live makeup state and then triggers a live apply, even
    * when no context or state was found. Outside the cleared case, a missing bundle is created and
    * only the non-null parts are set. For example, the makeup tab passes (config, null, 40): only
    * the beauty config changes, and the bundle's filter and filter intensity stay as they were.
    */
   public final void applyMakeupSelection(BeautyConfig selectedConfig, MakeupFilter selectedFilter, int progress) {
      ArrayMap<String, Object> objects = WeakObjectCache.map;
      LiveMakeupContext liveMakeupContext = (LiveMakeupContext) objects.get("liveMakeupContext");
      if (liveMakeupContext != null) {
         MakeupParams state = liveMakeupContext.state;
         if (state != null) {
            MakeupBundle primaryParams = state.primaryParams;
            // An empty selection clears the style instead of applying one
            boolean cleared = selectedConfig == null && selectedFilter == null && progress == 0;
            if (cleared) {
               if (primaryParams != null) {
                  primaryParams.filter = null;
               }
               if (primaryParams != null) {
                  primaryParams.setBeautyConfig(null);
               }
            } else {
               if (primaryParams == null) {
                  primaryParams = new MakeupBundle(null, null, 0);
               }
               if (selectedConfig != null) {
                  BeautyConfig config = selectedConfig.copy();
                  VelbeLixItem item = this.velbeLixItem;
                  Intensity intensity;
                  int look;
                  if (item != null && (intensity = item.getIntensity()) != null) {
                     look = intensity.getLook();
                  } else {
                     look = 70;
                  }
                  // rescaleIntensity gets the look value and the seek bar progress; with no item
                  // or no intensity, the look value is 70.
                  config.rescaleIntensity(look, progress);
                  primaryParams.setBeautyConfig(config);
               }
               if (selectedFilter != null) {
                  primaryParams.filter = selectedFilter;
                  // The filter gets the raw progress, while the config above is rescaled against
                  // the look value.
                  primaryParams.intensity = progress;
               }
            }
            // Reset the per-category selections made in the other live tabs
            LiveMakeupContext currentContext = (LiveMakeupContext) objects.get("liveMakeupContext");
            if (currentContext != null) {
               Triple selections = currentContext.uiState;
               if (selections != null) {
                  Triple options = (Triple) selections.getFirst();
                  if (options != null) {
                     ((HashMap) options.getSecond()).clear();
                     ((HashMap) options.getThird()).clear();
                  }
                  CategoryConfig categoryConfig = (CategoryConfig) selections.getThird();
                  if (categoryConfig != null) {
                     // Index -1 is the same no-selection value that the category list falls back
                     // to when no config exists.
                     categoryConfig.categoryId = "";
                     categoryConfig.selectedIndex = -1;
                  }
               }
            }
            // layoutAdapter (the separately chosen filter) is always dropped. secondaryParams is
            // only dropped when applying, so clearing keeps it.
            state.layoutAdapter = null;
            if (!cleared) {
               state.secondaryParams = null;
            }
            // Storing the bundle back makes a newly created one take effect; in the cleared case
            // the existing bundle, or null, stays.
            state.primaryParams = primaryParams;
         }
      }
      LiveMakeupApplier.applyLiveMakeup();
   }

   @Override
   public boolean isHeightReported() {
      return false;
   }

   @Override
   public int getHeightOffset() {
      return 0;
   }

   @Override
   public int getTargetViewId() {
      return this.backgroundRectId;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_live_makeup_bottom_style, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      View seekBarView = view.findViewById(R.id.seekBar);
      StyledSeekBar styledSeekBar = (StyledSeekBar) seekBarView;
      // The seek bar and tab check start invisible (View.INVISIBLE) until updateVisibility shows
      // them.
      styledSeekBar.setVisibility(4);
      this.seekBar = styledSeekBar;
      RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.live_makeup_bottom_styles);
      recyclerView.setHasFixedSize(true);
      recyclerView.addItemDecoration(new ItemSpacingDecoration());
      // Orientation 0 is horizontal, without reverse layout.
      recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext(), 0, false));
      View tabCheckView = view.findViewById(R.id.live_makeup_bottom_tab_check);
      LiveTabCheck tabCheck = (LiveTabCheck) tabCheckView;
      tabCheck.setVisibility(4);
      // This fragment is the shared click listener, and onClick tells the views apart by id.
      tabCheck.setOnClickListener(this);
      this.liveTabChecker = (LiveTabCheck) tabCheckView;
      view.findViewById(R.id.live_makeup_dismiss).setOnClickListener(this);
      LiveMakeupContext liveMakeupContext = (LiveMakeupContext) WeakObjectCache.map.get("liveMakeupContext");
      if (liveMakeupContext != null) {
         // Without a context or a style LiveData, nothing is observed and no adapter is set.
         LiveData styleSet = liveMakeupContext.getMakeupViewModel().getVelbeLixList();
         if (styleSet != null) {
            LifecycleOwner owner = this.getViewLifecycleOwner();
            Function1<Object, Unit> onStylesLoaded = new Function1<Object, Unit>() {
               @Override
               public Unit invoke(Object o) {
                  Result result = (Result) o;
                  if (result instanceof Result.Error) {
                     NetworkHelper.showToast((Result.Error) result);
                  } else if (result instanceof Result.Success) {
                     // Items in the success payload are treated as MakeupBase by the id loop
                     // below.
                     List styles = (List) ((Result.Success) result).data;
                     Triple selections = getLiveMakeupFragmentManager();
                     FeatureItem featureItem;
                     int selectedId;
                     // The selected id comes from the shared feature item; -1 means no style is
                     // selected.
                     if (selections != null && (featureItem = (FeatureItem) selections.getSecond()) != null) {
                        selectedId = featureItem.getItemId();
                     } else {
                        selectedId = -1;
                     }
                     MakeupFeatureAdapter adapter = styleAdapter;
                     if (adapter == null) {
                        MakeupFeatureAdapter newAdapter = new MakeupFeatureAdapter(styles, selectedId, null, new LiveStyleSelectAction(LiveStyleBottomFragment.this), 4);
                        recyclerView.setAdapter(newAdapter);
                        styleAdapter = newAdapter;
                     } else {
                        // A recreated view's list gets the retained adapter.
                        if (recyclerView.getAdapter() != adapter) {
                           recyclerView.setAdapter(adapter);
                        }
                        // Keep the current selection when the selected style is still listed
                        if (selectedId != -1) {
                           // The early return leaves the adapter's selection untouched; for
                           // example, with selectedId 12 and a style of id 12 in the new list,
                           // selectById is skipped.
                           Iterator iterator = styles.iterator();
                           while (iterator.hasNext()) {
                              Object item = iterator.next();
                              if (((MakeupBase) item).getId() == selectedId) {
                                 return Unit.INSTANCE;
                              }
                           }
                        }
                        // Reached when nothing was selected or the selected id is no longer
                        // listed; the adapter is reset with NO_SELECTION and the new list.
                        adapter.selectById(NO_SELECTION, styles, recyclerView);
                     }
                  }
                  return Unit.INSTANCE;
               }
            };
            // Observation is tied to the view lifecycle owner, so it ends when the view is
            // destroyed and is set up again for a new view.
            styleSet.observe(owner, new LiveDataObserver(onStylesLoaded, 7));
         }
      }

      Function1<Object, Unit> onProgressChanged = new Function1<Object, Unit>() {
         @Override
         public Unit invoke(Object o) {
            // Progress arrives boxed as a Number.
            int progress = ((Number) o).intValue();
            Pair<BeautyConfig, MakeupFilter> selection = selectedStyle;
            if (selection != null) {
               // Only the active tab's slot is written, so the other tab's stored intensity
               // survives and onClick can restore it.
               if (liveTabChecker.isLiveMakeupSelected()) {
                  intensities[0] = progress;
                  Triple selections = getLiveMakeupFragmentManager();
                  if (selections != null) {
                     FeatureItem featureItem = (FeatureItem) selections.getSecond();
                     if (featureItem != null) {
                        int[] progressValues = (int[]) featureItem.getProgressValues();
                        if (progressValues != null) {
                           progressValues[0] = progress;
                        }
                     }
                  }
                  // Only the config is passed, so the bundle's filter keeps its own intensity.
                  applyMakeupSelection(selection.getFirst(), null, progress);
               } else {
                  Triple selections = getLiveMakeupFragmentManager();
                  if (selections != null) {
                     FeatureItem featureItem = (FeatureItem) selections.getSecond();
                     if (featureItem != null) {
                        int[] progressValues = (int[]) featureItem.getProgressValues();
                        if (progressValues != null) {
                           // Filter progress goes to index 1, matching intensities.
                           progressValues[1] = progress;
                        }
                     }
                  }
                  intensities[1] = progress;
                  // Only the filter is passed, so the beauty config is not rescaled here.
                  applyMakeupSelection(null, selection.getSecond(), progress);
               }
            }
            return Unit.INSTANCE;
         }
      };
      this.seekBar.setProgressChangeListener(onProgressChanged);
      ImageView takePictureView = (ImageView) view.findViewById(R.id.live_makeup_bottom_styles_take_picture);
      Bundle arguments = getArguments();
      this.setupTakePictureButton(arguments, takePictureView);
   }

   @Override
   public void onClick(View v) {
      // Boxed so that a null view maps to null and falls through to the early return.
      Integer id;
      if (v != null) {
         id = v.getId();
      } else {
         id = null;
      }

      int progress;
      // The nested checks work as follows: live_makeup restores slot 0, live_filter restores slot
      // 1, dismiss closes the panel, and any other id does nothing.
      if (id == null || id != R.id.live_makeup) {
         if (id == null || id != R.id.live_filter) {
            if (id == null || id != R.id.live_makeup_dismiss) {
               return;
            }
            Bundle result = new Bundle();
            result.putString("action", "actionShowMainBottomFragment");
            // The result asks the parent, under featureSelectFragmentKey, to show the main bottom
            // panel; it is set before this fragment is removed.
            this.getParentFragmentManager().setFragmentResult("featureSelectFragmentKey", result);
            FragmentManager manager = this.getParentFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            // commitNow applies the removal immediately instead of scheduling it.
            transaction.commitNow();
            return;
         }
         progress = this.intensities[1];
      } else {
         progress = this.intensities[0];
      }

      // Restores the chosen tab's stored intensity. For example, after dragging makeup to 55 and
      // filter to 20, tapping the makeup tab puts the bar back at 55.
      this.seekBar.setProgress(progress);
   }

   public LiveStyleBottomFragment() {
      // Fixed at construction and returned by getTargetViewId.
      this.backgroundRectId = R.id.hasBackgroundRect;
      this.adapterLazy = LazyKt.lazy(new Function0<VelbeLixModel>() {
         @Override
         public VelbeLixModel invoke() {
            FragmentManager manager = LiveStyleBottomFragment.this.getChildFragmentManager();
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(LiveStyleBottomFragment.this);
            return new VelbeLixModel(manager, scope, null);
         }
      });
      // Both slots start at 0 until the seek bar moves.
      this.intensities = new int[2];
   }
}
