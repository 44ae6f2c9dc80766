package com.jalsario.business.edit.makeup.fragments;

import androidx.fragment.app.j0_2;

import app.makeup.coroutines.ApplyMakeupCoroutine;
import app.makeup.helpers.OptionalColorHelper;
import app.util.CloseableKt;

import com.jalsario.business.edit.dao.MakeupBase;
import com.jalsario.business.edit.dao.MakeupItem;
import com.jalsario.business.edit.widgets.ColorIndicatorViews;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Job;

import java.util.HashMap;
import java.util.concurrent.CancellationException;

/**
 * Handles a pick of a makeup base. pictureHelper holds the apply job, so only the most recent
 * launch keeps running.
 */
public final class ItemSelectHandler extends Lambda<Unit> implements Function2<Boolean, MakeupBase, Unit> {
   public final LiveMakeupBottomFragment fragment;

   public ItemSelectHandler(LiveMakeupBottomFragment fragment) {
      super(2);
      this.fragment = fragment;
   }

   @Override
   public Unit invoke(Boolean updateIntansity, MakeupBase makeupBase) {
      // Cancels the earlier apply so it cannot finish after this one and overwrite it.
      Job job = this.fragment.pictureHelper;
      if (job != null) {
         job.cancel((CancellationException) null);
      }

      // The stored color position is only restored when updateIntansity is false.
      if (!updateIntansity) {
         // Restore the color position last chosen for this category
         j0_2 selections = this.fragment.getLiveMakeupFragmentManager();
         if (selections != null) {
            j0_2 options = (j0_2) selections.b;
            if (options != null) {
               HashMap positions = (HashMap) options.b;
               if (positions != null) {
                  Integer position = (Integer) positions.get(this.fragment.selectedCategoryId);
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
      // Bases that are not a MakeupItem only cancel the pending job. No new apply is started.
      if (makeupBase instanceof MakeupItem) {
         if (updateIntansity) {
            // The item's id and intensity are only recorded for the current category when
            // updateIntansity is true. Otherwise the stored values stay as they were.
            j0_2 selections = this.fragment.getLiveMakeupFragmentManager();
            if (selections != null) {
               j0_2 options = (j0_2) selections.b;
               if (options != null) {
                  ((HashMap) options.d).put(fragment.selectedCategoryId, makeupBase.getId());
                  ((HashMap) options.c).put(fragment.selectedCategoryId, ((MakeupItem) makeupBase).getIntensity());
               }
            }
         }

         MakeupItem item = (MakeupItem) makeupBase;
         // The job is kept in pictureHelper so that the next call can cancel it.
         fragment.pictureHelper = CloseableKt.launch(CloseableKt.getLifecycleScope(fragment), null, 0, new ApplyMakeupCoroutine(item, fragment, updateIntansity, null), 3, null);
      }
      return Unit.INSTANCE;
   }
}
