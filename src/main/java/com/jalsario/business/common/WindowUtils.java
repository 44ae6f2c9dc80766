/*
 * Answers two display questions: whether the window has a display cutout, and how tall the status
 * bar is. Each answer is cached in a static field after it is first computed, so later calls
 * ignore their arguments.
 */
package com.jalsario.business.common;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;

public final class WindowUtils {

   public static Integer cachedStatusBarHeight;
   public static Boolean cachedCutout;

   public static final boolean hasDisplayCutout(Window window) {
      Boolean hasCutout;
      Window decorWindow = window;
      Boolean cached = cachedCutout;
      // A cached value wins, including the TRUE that BaseActivity writes directly.
      if (cached != null) {
         hasCutout = cached;
      } else {
         if (Build.VERSION.SDK_INT < 28) {
            hasCutout = Boolean.FALSE;
         } else {
            WindowInsets rootWindowInsets = decorWindow.getDecorView().getRootWindowInsets();
            // Null insets, as before the decor view is attached, count as no cutout and are cached
            // as FALSE.
            hasCutout = rootWindowInsets != null ? Boolean.valueOf(
                    rootWindowInsets.getDisplayCutout() != null
            ) : Boolean.FALSE;
         }
         cachedCutout = hasCutout;
      }
      return hasCutout;
   }

   public static final int getStatusBarHeight(Context context) {
      int dimension;
      Integer cached = cachedStatusBarHeight;
      if (cached != null) {
         dimension = cached;
      } else {
         int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
         // The platform dimension is truncated to int, so 24.75 px becomes 24; a missing resource
         // gives 0, which is cached as well.
         dimension = identifier > 0 ? (int) context.getResources().getDimension(identifier) : 0;
         cachedStatusBarHeight = dimension;
      }
      return dimension;
   }
}
