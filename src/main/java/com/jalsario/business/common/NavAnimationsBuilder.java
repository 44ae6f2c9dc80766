/*
 * Supplies the enter and exit animations for navigation: forward moves use the open pair, and back
 * (pop) moves use the close pair.
 */
package com.jalsario.business.common;

import com.jalsario.smartcam.R;

public final class NavAnimationsBuilder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

   public static final NavAnimationsBuilder INSTANCE = new NavAnimationsBuilder();

   public NavAnimationsBuilder() {
      super(1);
   }

   public void invoke(androidx.navigation.AnimBuilder $this$anim) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$anim, "$this$anim");
      $this$anim.setEnter(R.anim.open_enter);
      $this$anim.setExit(R.anim.open_exit);
      $this$anim.setPopEnter(R.anim.close_enter);
      $this$anim.setPopExit(R.anim.close_exit);
   }

   /**
    * Generic Function1 entry point that casts the argument, applies the animations and returns
    * Unit.
    */
   @Override
   public Object invoke(Object p1) {
      invoke((androidx.navigation.AnimBuilder) p1);
      return kotlin.Unit.INSTANCE;
   }

}
