/*
 * Shared base for live makeup bottom panels. getLiveMakeupFragmentManager returns the uiState of
 * the "liveMakeupContext" entry, or null when there is no entry. setupTakePictureButton sets the
 * capture icon from the boolean "mode" argument.
 */
package com.jalsario.business.edit.makeup.fragments;

import android.os.Bundle;
import android.widget.ImageView;

import kotlin.Triple;

import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.fragments.BaseMakeupBottomControllerFragment;
import com.jalsario.smartcam.R;

import app.makeup.coroutines.MakeupClickListener;

import app.makeup3.LiveMakeupContext;

public class LiveBottomParentFragment extends BaseMakeupBottomControllerFragment {
   public static final int defaultValue = 0;

   public final Triple getLiveMakeupFragmentManager() {
      LiveMakeupContext ctx = (LiveMakeupContext)WeakObjectCache.map.get("liveMakeupContext");
      return ctx != null ? ctx.uiState : null;
   }

   public final void setupTakePictureButton(Bundle bundle, ImageView takePicture) {
      // A null bundle or a missing key counts as mode false, which selects the live_video icon.
      boolean liveMode = bundle != null ? bundle.getBoolean("mode") : false;
      takePicture.setImageResource(liveMode ? R.mipmap.live_live : R.mipmap.live_video);
      takePicture.setOnClickListener(new MakeupClickListener(this, 0));
   }
}
