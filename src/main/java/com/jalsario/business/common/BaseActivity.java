package com.jalsario.business.common;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      Window window = getWindow();
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
      // A cutout check without insets is only possible from API 28, so older devices skip this
      // block.
      if (WindowUtils.hasDisplayCutout(window)) {
         Window cutoutWindow = getWindow();
         kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cutoutWindow, "getWindow(...)");
         if (Build.VERSION.SDK_INT >= 28) {
            WindowInsets rootWindowInsets = cutoutWindow.getDecorView().getRootWindowInsets();
            if (rootWindowInsets != null && rootWindowInsets.getDisplayCutout() != null) {
               // Records the cutout so later hasDisplayCutout calls return true without querying
               // insets.
               WindowUtils.cachedCutout = Boolean.TRUE;
               int systemUiVisibility = cutoutWindow.getDecorView().getSystemUiVisibility();
               cutoutWindow.clearFlags(4);
               // light status bar, drop fullscreen and lay the content out into the cutout area
               cutoutWindow.getDecorView().setSystemUiVisibility(systemUiVisibility | 0x2000);
               WindowManager.LayoutParams attributes = cutoutWindow.getAttributes();
               attributes.flags &= ~0x400;
               attributes.layoutInDisplayCutoutMode = 1;
               cutoutWindow.setAttributes(attributes);
            }
         }
      }

      // keep the font scale fixed at 1.0
      Resources resources = getResources();
      Configuration configuration = resources.getConfiguration();
      // The configuration is changed in place. Setting scaledDensity equal to density makes sp
      // equal dp; with density 3.0 a 14sp text draws at 42 px whatever the system font size.
      if (!(1.0f == configuration.fontScale)) {
         DisplayMetrics displayMetrics = resources.getDisplayMetrics();
         configuration.fontScale = 1.0f;
         displayMetrics.scaledDensity = displayMetrics.density * 1.0f;
      }

      // switch the default mode to 1 (MODE_NIGHT_NO) and reapply it to every live delegate; when
      // the value is already 1 nothing is reapplied, so repeated window attachments do nothing.
      androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
   }
}
