package com.jalsario.business.common;

/**
 * Fills navigation options with the four animation resources from NavAnimationsBuilder.
 */
public final class NavOptionsBuilder extends m5.i_2 implements l5.l {

   public static final NavOptionsBuilder INSTANCE = new NavOptionsBuilder();

   public NavOptionsBuilder() {
      super(1);
   }

   public void invoke(androidx.navigation.p_2 $this$navOptions) {
      v5.y_2.h($this$navOptions, "$this$navOptions");
      l5.l animBuilder = NavAnimationsBuilder.INSTANCE;
      v5.y_2.i(animBuilder, "animBuilder");
      androidx.navigation.b_2 anims = new androidx.navigation.b_2();
      // The builder must run before the copy below, otherwise the defaults of a fresh object would
      // be copied.
      animBuilder.invoke(anims);
      $this$navOptions.a.d = anims.a;
      $this$navOptions.a.e = anims.b;
      $this$navOptions.a.f = anims.c;
      $this$navOptions.a.g = anims.d;
   }

   @Override
   public Object invoke(Object p1) {
      invoke((androidx.navigation.p_2) p1);
      return a5.n_2.a;
   }

}
