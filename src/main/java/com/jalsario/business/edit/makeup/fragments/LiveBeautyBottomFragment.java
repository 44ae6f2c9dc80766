/*
 * Bottom panel for live camera beauty: a horizontal list of features and a seek bar that edits the
 * intensity of the chosen feature in the shared "liveMakeupContext" state, reapplying the live
 * makeup after each change. Picking a feature from the list sets selectedFeature, sets the seek
 * bar range and value from the stored parameter or a midpoint default, and writes that value back.
 * Later seek bar moves go through the same setIntensity path. The dismiss button posts an action
 * to the parent fragment manager and then removes the panel.
 */
package com.jalsario.business.edit.makeup.fragments;

import kotlin.Unit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.makeup.ui.CategoryAdapter;
import app.makeup.ui.SpacingItemDecoration;

import app.beauty.FeatureItem;

import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.dao.ControllerItem;
import com.jalsario.business.edit.widgets.StyledSeekBar;
import com.jalsario.smartcam.R;

import app.feature.LiveFeatureType;
import app.feature.LiveFeatureKeys;

import app.makeup.coroutines.LiveMakeupApplier;

import app.makeup2.MakeupParams;

import app.makeup3.LiveMakeupContext;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

public final class LiveBeautyBottomFragment extends LiveBottomParentFragment implements View.OnClickListener {
   public final int layoutId;
   /**
    * Null until a list item resolves to a feature; while null, seek bar moves are ignored and
    * setIntensity finds no matching parameter.
    */
   public LiveFeatureType selectedFeature;
   public StyledSeekBar seekBar;

   public LiveBeautyBottomFragment() {
      // This resource id is what getTargetViewId reports as the panel's target view.
      this.layoutId = R.id.hasBackgroundRect;
   }

   // stores the value for the selected feature in the live makeup state and reapplies the makeup
   public static final void setIntensity(LiveBeautyBottomFragment fragment, int value) {
      // Only the first parameter whose feature equals selectedFeature is changed. When the
      // context, state, parameter array or a match is missing, nothing is stored, yet the makeup
      // is still reapplied at the end.
      LiveMakeupContext ctx = (LiveMakeupContext)WeakObjectCache.map.get("liveMakeupContext");
      if (ctx != null) {
         MakeupParams state = ctx.state;
         if (state != null) {
            FeatureItem[] params = state.faceParameters;
            if (params != null) {
               FeatureItem found = null;
               for (FeatureItem item : params) {
                  if ((LiveFeatureType)item.feature == fragment.selectedFeature) {
                     found = item;
                     break;
                  }
               }

               if (found != null) {
                  found.setIntensity(value);
               }
            }
         }
      }

      LiveMakeupApplier.applyLiveMakeup();
   }

   @Override
   public void onClick(View view) {
      Integer id;
      if (view != null) {
         id = view.getId();
      } else {
         id = null;
      }

      // A null view yields a null id and is ignored, as is any view other than the dismiss button.
      if (id != null && id.intValue() == R.id.live_makeup_dismiss) {
         Bundle bundle = new Bundle();
         bundle.putString("action", "actionShowMainBottomFragment");
         // The result is posted before the removal, so a listener on that manager for this key
         // receives the action while the panel still exists; commitNow then removes the panel
         // synchronously.
         this.getParentFragmentManager().setFragmentResult("featureSelectFragmentKey", bundle);
         FragmentManager fm = this.getParentFragmentManager();
         FragmentTransaction trans = fm.beginTransaction();
         trans.remove(this);
         trans.commitNow();
      }
   }

   @Override
   public int getHeightOffset() {
      // This panel reports a fixed zero offset, and isHeightReported returns false.
      return 0;
   }

   @Override
   public boolean isHeightReported() {
      return false;
   }

   @Override
   public int getTargetViewId() {
      return this.layoutId;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_live_makeup_bottom_beauty, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.seekBar = (StyledSeekBar)view.findViewById(R.id.seekBar);
      // 4 is View.INVISIBLE: the bar keeps its space but stays hidden until a feature is picked.
      this.seekBar.setVisibility(4);
      this.seekBar.setProgressChangeListener(new kotlin.jvm.functions.Function1() {
         @Override
         public Object invoke(Object value) {
            // Progress arrives boxed from the Kotlin callback; moves made before any feature is
            // picked are dropped.
            int progress = ((Number)value).intValue();
            LiveFeatureType feature = LiveBeautyBottomFragment.this.selectedFeature;
            if (feature != null) {
               // When Intrinsics.p holds, the stored value is the negated progress, e.g. progress 30 is
               // stored as -30.
               int intensity = LiveFeatureKeys.isNegated(feature) ? progress * -1 : progress;
               LiveBeautyBottomFragment.setIntensity(LiveBeautyBottomFragment.this, intensity);
            }

            return Unit.INSTANCE;
         }
      });
      ImageView takePicture = (ImageView)view.findViewById(R.id.live_makeup_bottom_styles_take_picture);
      Bundle args = getArguments();
      // The capture button's icon and click handling come from the "mode" argument through the
      // parent class.
      this.setupTakePictureButton(args, takePicture);
      view.findViewById(R.id.live_makeup_dismiss).setOnClickListener(this);
      RecyclerView styles = (RecyclerView)view.findViewById(R.id.live_makeup_bottom_styles);
      styles.setHasFixedSize(true);
      // Orientation 0 is horizontal, and the layout is not reversed.
      styles.setLayoutManager(new LinearLayoutManager(this.requireContext(), 0, false));
      // feature ids are LiveFeatureType ordinals
      ControllerItem[] items = new ControllerItem[]{
         new ControllerItem(R.string.makeup_controller_face_smaller, R.mipmap.ic_slim_face, 0, R.mipmap.ic_slim_face_click),
         new ControllerItem(R.string.makeup_controller_soft_skin, R.mipmap.ic_live_beauty_soft_skin, 2, R.mipmap.ic_live_beauty_soft_skin_click),
         new ControllerItem(R.string.makeup_controller_skin_whitening, R.mipmap.ic_live_beauty_soft_whitening, 3, R.mipmap.ic_live_beauty_soft_whitening_click),
         new ControllerItem(R.string.makeup_controller_blackEyeRemove, R.mipmap.ic_live_beauty_black_eye, 6, R.mipmap.ic_live_beauty_black_eye_click),
         new ControllerItem(R.string.makeup_face_eye_enlarge, R.mipmap.ic_eye_enlarge, 4, R.mipmap.ic_eye_enlarge_click),
         new ControllerItem(R.string.makeup_controller_eye_bright, R.mipmap.ic_makeup_controller_eye_brighten, 1, R.mipmap.ic_makeup_controller_eye_brighten_click),
         new ControllerItem(R.string.makeup_controller_teeth_whitening, R.mipmap.ic_live_beauty_teeth_whitening, 5, R.mipmap.ic_live_beauty_teeth_whitening_click),
         new ControllerItem(R.string.live_makeup_slime_nose, R.mipmap.ic_live_edit_nose, 7, R.mipmap.ic_live_edit_nose_click),
         new ControllerItem(R.string.makeup_face_lip_size, R.mipmap.ic_edit_lip_size, 8, R.mipmap.ic_edit_lip_size_click)
      };
      // The list order differs from the ids: for example, the second entry (soft skin) carries id
      // 2 and the sixth (eye brighten) carries id 1, so the id picks the feature, not the
      // position.
      styles.setAdapter(new CategoryAdapter(items, 0, false, new kotlin.jvm.functions.Function2() {
         @Override
         public Object invoke(Object selected, Object controllerItem) {
            ControllerItem item = (ControllerItem)controllerItem;
            LiveFeatureType feature = null;
            // The id is mapped back to the enum by ordinal. An id with no matching ordinal leaves
            // feature null, and then the seek bar is only made visible, keeping whatever range it
            // had.
            for (LiveFeatureType type : LiveFeatureType.values()) {
               if (type.ordinal() == item.getFeatureId()) {
                  feature = type;
                  break;
               }
            }

            if (feature != null) {
               LiveBeautyBottomFragment fragment = LiveBeautyBottomFragment.this;
               fragment.selectedFeature = feature;
               LiveMakeupContext ctx = (LiveMakeupContext)WeakObjectCache.map.get("liveMakeupContext");
               MakeupParams state;
               FeatureItem[] params;
               // When the live state is missing, the default beauty parameters are used so the
               // seek bar can still be set up; setIntensity then stores nothing but still
               // reapplies the makeup.
               if (ctx == null || (state = ctx.state) == null || (params = state.faceParameters) == null) {
                  params = AppUtils.defaultBeautyParams();
               }

               FeatureItem current = null;
               for (FeatureItem param : params) {
                  if ((LiveFeatureType)param.feature == feature) {
                     current = param;
                     break;
                  }
               }

               // without a stored value the seek bar starts in the middle of its range
               boolean stored = true;
               int intensity;
               if (current != null) {
                  intensity = current.getIntensity();
               } else {
                  // The midpoint of [Intrinsics.q, 100], e.g. 0 gives 50 and -100 gives 0; the arithmetic
                  // shift rounds down, so -1 becomes -1.
                  intensity = (LiveFeatureKeys.minSeekValue(feature) + 100) >> 1;
                  stored = false;
               }

               // A stored value of a negated feature is shown with its sign flipped, undoing the
               // negation done in the progress listener: stored -30 shows as 30. The midpoint
               // default is shown unchanged.
               fragment.seekBar.setProgressRange(LiveFeatureKeys.minSeekValue(feature), 100, stored && LiveFeatureKeys.isNegated(feature) ? intensity * -1 : intensity);
               fragment.seekBar.setVisibility(0);
               // The value is written back at once, so a feature with no stored value gets the
               // midpoint in unflipped form, and the preview is refreshed on each pick that
               // resolves to a feature.
               LiveBeautyBottomFragment.setIntensity(fragment, intensity);
            }

            LiveBeautyBottomFragment.this.seekBar.setVisibility(0);
            return Unit.INSTANCE;
         }
      }, 6));
      styles.addItemDecoration(new SpacingItemDecoration());
   }
}
