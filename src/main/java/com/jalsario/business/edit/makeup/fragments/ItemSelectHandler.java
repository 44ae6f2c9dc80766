/*
 * Reacts when a makeup item is chosen or its intensity changes in the live makeup panel. Each call
 * first cancels the fragment's running apply job. A plain selection then restores the color index
 * saved for the current category. For MakeupItem inputs, an intensity update also records the item
 * id and intensity for that category. Each MakeupItem input then launches a new applyMakeup
 * coroutine in the fragment's lifecycle scope, and its Job is kept in pictureHelper so the next
 * call can cancel it.
 */
package com.jalsario.business.edit.makeup.fragments;

import kotlin.Triple;

import app.makeup.coroutines.ApplyMakeupCoroutineKt;
import app.makeup.helpers.OptionalColorHelper;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.jalsario.business.edit.dao.MakeupBase;
import com.jalsario.business.edit.dao.MakeupItem;
import com.jalsario.business.edit.widgets.ColorIndicatorViews;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Job;

import java.util.HashMap;
import java.util.concurrent.CancellationException;

public final class ItemSelectHandler extends Lambda<Unit> implements Function2<Boolean, MakeupBase, Unit> {
   public final LiveMakeupBottomFragment fragment;

   public ItemSelectHandler(LiveMakeupBottomFragment fragment) {
      super(2);
      this.fragment = fragment;
   }

   @Override
   public Unit invoke(Boolean updateIntansity, MakeupBase makeupBase) {
      // Cancelling first means only the latest selection's apply job keeps running, so rapid picks
      // don't stack coroutines.
      Job job = this.fragment.pictureHelper;
      if (job != null) {
         job.cancel((CancellationException) null);
      }

      if (!updateIntansity) {
         // Restore the color position last chosen for this category
         Triple selections = this.fragment.getLiveMakeupFragmentManager();
         if (selections != null) {
            Triple options = (Triple) selections.getFirst();
            if (options != null) {
               HashMap positions = (HashMap) options.getFirst();
               if (positions != null) {
                  // The positions map is keyed by category id; with no saved entry the color
                  // indicator keeps its current index.
                  Integer position = (Integer) positions.get(this.fragment.getSelectedCategoryId());
                  if (position != null) {
                     OptionalColorHelper colorHelper = this.fragment.colorHelper;
                     ColorIndicatorViews colorViews = colorHelper.colorViews;
                     colorViews.selectedIndex = position;
                     colorViews.invalidate();
                  }
               }
            }
         }
      }

      LiveMakeupBottomFragment fragment = this.fragment;
      String.valueOf(makeupBase.getId());
      // Other MakeupBase kinds skip both the recording and the apply.
      if (makeupBase instanceof MakeupItem) {
         if (updateIntansity) {
            Triple selections = this.fragment.getLiveMakeupFragmentManager();
            if (selections != null) {
               Triple options = (Triple) selections.getFirst();
               // The inner triple's third map holds item ids and its second holds intensities,
               // both keyed by category id; a repeat for the same category overwrites both
               // entries.
               if (options != null) {
                  ((HashMap) options.getThird()).put(fragment.getSelectedCategoryId(), makeupBase.getId());
                  ((HashMap) options.getSecond()).put(fragment.getSelectedCategoryId(), ((MakeupItem) makeupBase).getIntensity());
               }
            }
         }

         MakeupItem item = (MakeupItem) makeupBase;
         fragment.pictureHelper = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ApplyMakeupCoroutineKt.applyMakeup(fragment, item, updateIntansity, cont));
      }
      return Unit.INSTANCE;
   }
}
