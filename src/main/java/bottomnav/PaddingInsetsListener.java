package bottomnav;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import h0.p_2;
import h0.t_2;
import h0.w_2;

import app.ui.insets.n_2;

import java.util.WeakHashMap;

public class PaddingInsetsListener implements n_2.b_2 {
   public PaddingInsetsListener(BottomNavigationView view) {
   }

   @Override
   public w_2 a(View view, w_2 insets, n_2.c_2 padding) {
      // The padding fields are updated in place and fed back into setPaddingRelative, so each call
      // adds to the previous values.
      padding.d += insets.b();
      boolean isRtl = false;
      WeakHashMap<View, t_2> views = p_2.a;
      // Direction 1 is RTL. There, start and end swap which inset each one takes.
      if (view.getLayoutDirection() == 1) {
         isRtl = true;
      }

      int start;
      int end;
      if (isRtl) {
         start = insets.d();
         end = insets.c();
      } else {
         start = insets.c();
         end = insets.d();
      }

      start += padding.a;
      padding.a = start;
      end += padding.c;
      padding.c = end;
      view.setPaddingRelative(start, padding.b, end, padding.d);
      return insets;
   }
}
