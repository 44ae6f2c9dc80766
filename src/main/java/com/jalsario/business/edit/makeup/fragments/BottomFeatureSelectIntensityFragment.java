/*
 * Bottom panel for setting one makeup feature's intensity with a 0 to 100 seek bar, previewing
 * each change as it happens. The arguments supply the title and an id that is matched against
 * FeatureType ordinals. Each seek-bar change builds a BeautyConfig, applies it in a coroutine tied
 * to the fragment's lifecycle and keeps it in currentParameter. The apply button reads that field
 * to tell the release step whether a config was produced, while cancel releases the makeup context
 * on its own. Both buttons then navigate back.
 */
package com.jalsario.business.edit.makeup.fragments;

import kotlin.Unit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.beauty.BeautyConfig;

import com.jalsario.business.edit.fragments.BaseMakeupBottomControllerFragment;
import com.jalsario.business.edit.widgets.StyledSeekBar;
import com.jalsario.smartcam.R;

import app.makeup.coroutines.ApplyMbaCoroutineKt;

import feature.FeatureType;

import app.json.GsonProvider;

public final class BottomFeatureSelectIntensityFragment extends BaseMakeupBottomControllerFragment implements View.OnClickListener {
   /**
    * Read from the "featureId" argument; it stays 0 when there are no arguments, which picks the
    * first FeatureType constant.
    */
   public int featureId;
   public FeatureType currentFeature;
   /**
    * Last config sent from the seek bar; it is null until the progress listener first runs, and
    * the apply button checks it.
    */
   public BeautyConfig currentParameter;
   public StyledSeekBar seekBar;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_layout_seekbar, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      view.findViewById(R.id.fragment_feature_cancel).setOnClickListener(this);
      TextView titleView = (TextView) view.findViewById(R.id.fragment_feature_title);
      Bundle arguments = this.getArguments();
      String featureName;
      // Missing arguments and a missing key both fall back to an empty title.
      if (arguments == null || (featureName = arguments.getString("featureName")) == null) {
         featureName = "";
      }
      titleView.setText(featureName);
      view.findViewById(R.id.fragment_feature_apply).setOnClickListener(this);
      arguments = this.getArguments();
      if (arguments != null) {
         this.featureId = arguments.getInt("featureId");
         arguments.getString("featureName", "");
      }

      this.seekBar = (StyledSeekBar) view.findViewById(R.id.seekBar);

      // The feature id is the ordinal of the feature type
      FeatureType feature = null;
      for (FeatureType type : FeatureType.values()) {
         if (type.ordinal() == this.featureId) {
            feature = type;
            break;
         }
      }

      // An id with no matching ordinal, such as a negative one or one past the last constant,
      // falls back to EyeBrighten so currentFeature is never null.
      if (feature == null) {
         feature = FeatureType.EyeBrighten;
      }

      this.currentFeature = feature;
      GsonProvider.getMinCount(feature);
      GsonProvider.getMaxCount(this.currentFeature);
      // The range runs from 0 to 100 and starts at 0, and the chosen value goes straight into
      // BeautyConfig as the intensity.
      this.seekBar.setProgressRange(0, 100, 0);

      final class SeekBarProgressListener extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
         @Override
         public Object invoke(Object o) {
            int intensity = ((Number) o).intValue();
            BeautyConfig beautyConfig = new BeautyConfig(BottomFeatureSelectIntensityFragment.this.currentFeature, intensity);
            // The apply runs asynchronously in the fragment's lifecycle scope, so it is cancelled
            // along with the fragment; currentParameter is set right after the launch, before the
            // apply has finished.
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(BottomFeatureSelectIntensityFragment.this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> ApplyMbaCoroutineKt.applyMba(BottomFeatureSelectIntensityFragment.this, beautyConfig, cont));
            BottomFeatureSelectIntensityFragment.this.currentParameter = beautyConfig;
            return Unit.INSTANCE;
         }

         public SeekBarProgressListener() {
            // Arity 1 for Kotlin's Lambda base, matching Function1.
            super(1);
         }
      }
      this.seekBar.setProgressChangeListener(new SeekBarProgressListener());
   }

   @Override
   public void onClick(View v) {
      // A null view gives a null id, which falls to the last branch and returns without
      // navigating.
      Integer viewId = v != null ? v.getId() : null;
      if (viewId != null && viewId == R.id.fragment_feature_cancel) {
         // Under Kotlin's default-argument bridge, mask 2 makes the second parameter take its
         // declared default instead of the false passed here.
         BaseMakeupBottomControllerFragment.releaseMakeupContext$default(this, true, false, 2, null);
      } else if (viewId != null && viewId == R.id.fragment_feature_apply) {
         // Disabling the button blocks further taps while the release and navigation run.
         v.setEnabled(false);
         if (this.currentParameter != null) {
            setSavedStateValue("parameterFeatureApply", null);
         }

         // The second flag is true only when the seek bar has produced a config.
         releaseMakeupContext(false, this.currentParameter != null);
      } else {
         return;
      }

      // Reached only from cancel or apply, since other ids returned above.
      NavController navController = NavHostFragment.findNavController(this);
      navController.navigateUp();
   }
}
