/*
 * Watches the touches passing through a FrameLayout, without consuming them, to report a long
 * press and its release to a LongPressListener. ACTION_DOWN records the position and time and
 * clears longPressFired. A later ACTION_MOVE fires onLongPress once, if the finger is still within
 * touchSlop on both axes and at least longPressTimeout ms have passed. ACTION_UP or ACTION_CANCEL
 * then calls onRelease under similar conditions.
 */
package com.jalsario.business.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewConfigurationCompat;

import listener.LongPressListener;

public final class LongPressListenerView extends FrameLayout {
   public int downX;
   public int downY;
   public long downTime;
   public final int longPressTimeout;
   public boolean longPressFired;
   public LongPressListener longPressListener;
   public final int touchSlop;

   public final LongPressListener getLongPressListener() {
      return this.longPressListener;
   }

   public final void setLongPressListener(LongPressListener listener) {
      this.longPressListener = listener;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      Integer action = ev != null ? ev.getAction() : null;
      boolean cond;
      // Action 0 is ACTION_DOWN. Each new gesture resets the state, so onLongPress can fire once
      // per gesture.
      if (action != null && action == 0) {
         this.downX = (int)ev.getX();
         this.downY = (int)ev.getY();
         this.longPressFired = false;
         this.downTime = System.currentTimeMillis();
      } else {
         int y;
         int x;
         // The long press is checked only when a move event arrives. A finger that produces no
         // move events after the timeout does not trigger it.
         if (action != null && action == 2) {
            LongPressListener listener = this.longPressListener;
            if (listener != null) {
               y = (int)ev.getY() - this.downY;
               x = (int)ev.getX() - this.downX;
               boolean insideSlop = false;
               cond = false;
               // The slop test is strict on both axes. A drift of exactly touchSlop pixels counts
               // as moved.
               if (Math.abs(y) < this.touchSlop && Math.abs(x) < this.touchSlop) {
                  insideSlop = true;
               }

               if (!this.longPressFired && insideSlop && System.currentTimeMillis() - this.downTime >= (long)this.longPressTimeout) {
                  cond = true;
               }

               if (cond) {
                  this.longPressFired = true;
                  listener.onLongPress();
               }
            }
         } else {
            // Action 1 is ACTION_UP and 3 is ACTION_CANCEL. Both end the gesture the same way.
            if (action != null && action == 1) {
               cond = true;
            } else {
               if (action != null && action == 3) {
                  cond = true;
               } else {
                  cond = false;
               }
            }

            if (cond) {
               LongPressListener listener = this.longPressListener;
               if (listener != null) {
                  y = (int)ev.getY() - this.downY;
                  x = (int)ev.getX() - this.downX;
                  boolean insideSlop = false;
                  boolean release = false;
                  if (Math.abs(y) < this.touchSlop && Math.abs(x) < this.touchSlop) {
                     insideSlop = true;
                  }

                  // Once the long press has fired, the release is reported even if the finger has
                  // since left the slop area, provided the timeout has passed.
                  if ((this.longPressFired || insideSlop) && System.currentTimeMillis() - this.downTime >= (long)this.longPressTimeout) {
                     release = true;
                  }

                  if (release) {
                     listener.onRelease();
                  }
               }
            }
         }
      }

      // The interception decision is left to FrameLayout. This class only observes the events.
      return super.onInterceptTouchEvent(ev);
   }

   public LongPressListenerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      ViewConfiguration viewConfig = ViewConfiguration.get(context);
      this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfig);
      // The timeout is in milliseconds and is compared against System.currentTimeMillis()
      // differences.
      this.longPressTimeout = 200;
   }
}
