/*
 * Hosts the editor screen for one photo makeup feature. It picks and attaches a bottom control
 * fragment from the feature id and type in its arguments, shows the session's current image in a
 * GL view, and lets a long press compare the photo with the feature's result. Child fragments are
 * cached in the child fragment manager under a tag built from the feature id, so reopening a
 * feature reuses its fragment and hides the other feature fragments. It shares state with the rest
 * of the editor through the "photoMakeupContext" entry of WeakObjectCache, whose makeup session it
 * destroys when the fragment is destroyed.
 */
package com.jalsario.business.edit.makeup.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.selfextui.GLImageView;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;

import com.jalsario.business.common.BaseFragment;
import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.common.views.LongPressListenerView;
import com.jalsario.business.edit.fragments.GlImageViewStatusSynchronizer;
import com.jalsario.smartcam.R;

import drawable.ViewHelper;

import listener.LongPressListener;

import app.makeup3.EditSessionState;

import app.profile.FragmentResultHandler;

import kotlin.text.StringsKt;

public final class FeatureSelectorFragment extends BaseFragment {
   /**
    * Not null once onViewCreated has run, because a missing argument becomes the empty string; the
    * value is passed on to a newly built child fragment.
    */
   public String featureName = "";
   public static final int defaultFeatureId = 0;
   /**
    * Null when there are no arguments or no "featureType" key; only the value "medicalCosme"
    * changes which child fragment is chosen.
    */
   public String featureType;
   /**
    * Null until onViewCreated finds the view; getGlImageView and both long press callbacks read
    * this field.
    */
   public GLImageView glImageView;
   public LongPressListenerView longPressView;

   @Override
   public void onDestroy() {
      super.onDestroy();
      // The session lives in the shared context, so it is released here and the field is cleared,
      // leaving later readers of the context with null rather than a destroyed session; with no
      // context entry nothing happens.
      EditSessionState ctx = (EditSessionState)WeakObjectCache.map.get("photoMakeupContext");
      if (ctx != null) {
         APLMakeupPublic.APLMakeupSession session = ctx.makeupSession;
         if (session != null) {
            session.destroySelf();
         }

         ctx.makeupSession = null;
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_filter_selector, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      this.glImageView = (GLImageView)view.findViewById(R.id.feature_select_controller_show);
      Bundle args = getArguments();
      // Without arguments the feature id falls back to 0, and the type and name fall back to null.
      int featureId = args != null ? args.getInt("featureId") : 0;
      this.featureType = args != null ? args.getString("featureType") : null;
      String name = args != null ? args.getString("featureName") : null;
      this.featureName = name == null ? "" : name;

      // The tag is built from the id as received, before the medical remap below.
      String frgTag = "bottomFeatureFragment_" + featureId;
      Fragment fragment = this.getChildFragmentManager().findFragmentByTag(frgTag);
      boolean isNew;
      if (fragment == null) {
         // Medical features use their own id set: ids 0 to 5 get the skin fragment and any other
         // id gets the intensity fragment, and the non-medical checks below are skipped.
         boolean isMedical = "medicalCosme".equals(this.featureType);
         if (isMedical) {
            // HospitalMakeupItem: skinMakeup, lipAjust, eyebrowAjust, eyeAjust, faceShape, noseAjust
            if (featureId == 0 || featureId == 5 || featureId == 2 || featureId == 3 || featureId == 1 || featureId == 4) {
               fragment = new BottomMedicalFeatureSkinFragment();
            } else {
               fragment = new BottomFeatureSelectIntensityFragment();
            }
         } else if (featureId == 12) {
            // FeatureType.MagicBrash
            fragment = new BottomMagicBrashFragment();
         } else if (featureId == 4) {
            // FeatureType.FaceShape
            fragment = new BottomFeatureSelectFaceShapeFragment();
         } else if (featureId == 2) {
            // FeatureType.VelbeLix
            fragment = new BottomFeatureSelectControllerOfVelbeLixFragment();
         } else if (featureId == 5 || featureId == 6 || featureId == 7 || featureId == 8
               || featureId == 9 || featureId == 10 || featureId == 11) {
            // FeatureType: Slender, SoftSkin, Blemishes, FaceBrighten, WhitenTeeth, RemoveBlackCircles, EyeBrighten
            fragment = new BottomFeatureSelectIntensityFragment();
         } else {
            // Every non-medical id not matched above, such as 0, 1, 3 or anything from 13 upward,
            // falls through to this fragment.
            fragment = new BottomFilterLikeFragment();
         }

         Bundle fragmentArgs = new Bundle();
         // HospitalMakeupItem.teethAjust is shown as FeatureType.WhitenTeeth
         if (isMedical && featureId == 6) {
            // Only the child's arguments see the new id: a medical id 6 builds an intensity
            // fragment that receives featureId 9, while its tag stays "bottomFeatureFragment_6".
            featureId = 9;
         }

         fragmentArgs.putInt("featureId", featureId);
         fragmentArgs.putString("featureName", this.featureName);
         fragment.setArguments(fragmentArgs);
         isNew = true;
      } else {
         isNew = false;
      }

      FragmentManager fm = this.getChildFragmentManager();
      FragmentTransaction trans = fm.beginTransaction();
      if (isNew) {
         // A new fragment is only added here; fragments of other features already in the container
         // are not hidden on this path.
         trans.add(R.id.feature_select_controller_container, fragment, frgTag);
      } else {
         // hide the other feature fragments and show the existing one
         for (Fragment child : (Iterable<Fragment>)this.getChildFragmentManager().getFragments()) {
            String tag = child.getTag();
            // Only fragments carrying the feature tag prefix are hidden, so any other child
            // fragment keeps its visibility.
            if (tag != null && StringsKt.startsWith(tag, "bottomFeatureFragment_", false) && !child.equals(fragment)) {
               trans.hide(child);
            }
         }

         trans.show(fragment);
      }

      // commit is asynchronous, so the child is attached after this method returns; nothing below
      // uses the fragment.
      trans.commit();
      GLImageView imageView = this.getGlImageView();
      Lifecycle lifecycle = this.getViewLifecycleOwner().getLifecycle();
      // The synchronizer is given the view's lifecycle rather than the fragment's, and no
      // reference to it is kept here.
      new GlImageViewStatusSynchronizer(imageView, lifecycle, false);
      EditSessionState ctx = (EditSessionState)WeakObjectCache.map.get("photoMakeupContext");
      if (ctx != null) {
         GLImageView target = this.getGlImageView();
         // The view starts on the redo manager's current image; without the shared context it is
         // left without an image.
         RawImage image = ctx.getRedoManager().getCurrentImage().cloneRawImg();
         target.setImageObj(image, null);
      }

      this.longPressView = (LongPressListenerView)view.findViewById(R.id.longPressView);
      // While pressed, the current redo image (the photo before this feature) is shown; on
      // release, the feature's result goes back.
      this.longPressView.setLongPressListener(new LongPressListener() {
         @Override
         public void onLongPress() {
            EditSessionState ctx = (EditSessionState)WeakObjectCache.map.get("photoMakeupContext");
            if (ctx != null) {
               GLImageView target = FeatureSelectorFragment.this.getGlImageView();
               APLMakeupPublic.APLMakeupSession session = ctx.makeupSession;
               ViewHelper.recycleImages(target, session, ctx.getRedoManager().getCurrentImage().cloneRawImg());
            }
         }

         @Override
         public void onRelease() {
            EditSessionState ctx = (EditSessionState)WeakObjectCache.map.get("photoMakeupContext");
            if (ctx != null) {
               GLImageView target = FeatureSelectorFragment.this.getGlImageView();
               APLMakeupPublic.APLMakeupSession session = ctx.makeupSession;
               ViewHelper.recycleImages(target, session, ctx.getFeatureSelectShareImage());
            }
         }
      });
      // The listener is tied to the view lifecycle, so it is dropped when the view is destroyed
      // and registered again with each new view; results posted under "featureSelectFragmentKey"
      // to the child fragment manager reach it.
      this.getChildFragmentManager().setFragmentResultListener("featureSelectFragmentKey", this.getViewLifecycleOwner(), new FragmentResultHandler(this, 3));
   }

   public final GLImageView getGlImageView() {
      return this.glImageView;
   }
}
