/*
 * Adds system window insets to a view's relative padding and applies the result to the view. The
 * bottom inset goes to bottom padding, and the left and right insets are mapped onto start and end
 * according to the layout direction.
 */
package bottomnav;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

import java.util.WeakHashMap;

public class PaddingInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
   public PaddingInsetsListener(BottomNavigationView view) {
   }

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
      // The padding object passed in is changed in place, not only the view's padding.
      padding.bottom += insets.getSystemWindowInsetBottom();
      boolean isRtl = false;
      // Layout direction 1 is right-to-left, where the right inset becomes start. For example,
      // left 0 and right 24 under RTL give start 24 and end 0.
      if (ViewCompat.getLayoutDirection(view) == 1) {
         isRtl = true;
      }

      int start;
      int end;
      if (isRtl) {
         start = insets.getSystemWindowInsetRight();
         end = insets.getSystemWindowInsetLeft();
      } else {
         start = insets.getSystemWindowInsetLeft();
         end = insets.getSystemWindowInsetRight();
      }

      start += padding.start;
      padding.start = start;
      end += padding.end;
      padding.end = end;
      view.setPaddingRelative(start, padding.top, end, padding.bottom);
      // The insets are returned as received, so they are not consumed here.
      return insets;
   }
}
