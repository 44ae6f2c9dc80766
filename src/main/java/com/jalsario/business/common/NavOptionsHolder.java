package com.jalsario.business.common;

/**
 * Holds one shared navigation options object, built on first use.
 */
public final class NavOptionsHolder {

   public static final kotlin.Lazy<androidx.navigation.NavOptions> navOptions;

   static {
      navOptions = kotlin.LazyKt.lazy(NavOptionsFactory.INSTANCE);
   }

   public static final androidx.navigation.NavOptions getNavOptions() {
      return navOptions.getValue();
   }

   public static final class NavOptionsFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

      public static final NavOptionsFactory INSTANCE;

      static {
         INSTANCE = new NavOptionsFactory();
      }

      public NavOptionsFactory() {
         super(0);
      }

      @Override
      public Object invoke() {
         // navOptions() runs the options builder, then builds with single-top false and no
         // pop-up-to (-1, not inclusive), which the options builder leaves unset.
         return androidx.navigation.NavOptionsBuilderKt.navOptions(NavOptionsBuilder.INSTANCE);
      }
   }
}
