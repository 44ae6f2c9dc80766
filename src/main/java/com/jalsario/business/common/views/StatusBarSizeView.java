/*
 * Posts a DispatchRunnable for this view with zero delay, so it runs after the current layout
 * pass, whenever the view is sized with a height of zero.
 */
package com.jalsario.business.common.views;

import app.ui.anim.DispatchRunnable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class StatusBarSizeView extends View {
   public static final int defaultValue;

   static {
      defaultValue = 0;
   }

   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // only a view laid out without height gets the deferred update
      if (h != 0) {
         return;
      }

      this.postDelayed(new DispatchRunnable(this, 1), 0L);
   }

   public StatusBarSizeView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
   }
}
