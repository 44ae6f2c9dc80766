package com.jalsario.business.common;

/**
 * Fills navigation options with the four animation resources from NavAnimationsBuilder.
 */
public final class NavOptionsBuilder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

   public static final NavOptionsBuilder INSTANCE = new NavOptionsBuilder();

   public NavOptionsBuilder() {
      super(1);
   }

   public void invoke(androidx.navigation.NavOptionsBuilder $this$navOptions) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$navOptions, "$this$navOptions");
      // anim() runs the builder on a fresh AnimBuilder first, then copies its four values.
      $this$navOptions.anim(NavAnimationsBuilder.INSTANCE);
   }

   @Override
   public Object invoke(Object p1) {
      invoke((androidx.navigation.NavOptionsBuilder) p1);
      return kotlin.Unit.INSTANCE;
   }

}
