package com.jalsario.business.common;

import com.jalsario.smartcam.R;

/**
 * Supplies the enter and exit animations for opening and closing navigation screens.
 */
public final class NavAnimationsBuilder extends m5.i_2 implements l5.l {

   public static final NavAnimationsBuilder INSTANCE = new NavAnimationsBuilder();

   public NavAnimationsBuilder() {
      super(1);
   }

   public void invoke(androidx.navigation.b_2 $this$anim) {
      v5.y_2.h($this$anim, "$this$anim");
      $this$anim.a = R.anim.open_enter;
      $this$anim.b = R.anim.open_exit;
      $this$anim.c = R.anim.close_enter;
      $this$anim.d = R.anim.close_exit;
   }

   @Override
   public Object invoke(Object p1) {
      invoke((androidx.navigation.b_2) p1);
      return a5.n_2.a;
   }

}
