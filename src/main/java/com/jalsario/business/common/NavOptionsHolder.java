package com.jalsario.business.common;

/**
 * Holds one shared navigation options object, built on first use.
 */
public final class NavOptionsHolder {

   public static final a5.d_2<androidx.navigation.o_2> navOptions;

   static {
      navOptions = a5.e_2.r(NavOptionsFactory.INSTANCE);
   }

   public static final androidx.navigation.o_2 getNavOptions() {
      return navOptions.getValue();
   }

   public static final class NavOptionsFactory extends m5.i_2 implements l5.a_2 {

      public static final NavOptionsFactory INSTANCE;

      static {
         INSTANCE = new NavOptionsFactory();
      }

      public NavOptionsFactory() {
         super(0);
      }

      @Override
      public Object invoke() {
         l5.l optionsBuilder = NavOptionsBuilder.INSTANCE;
         v5.y_2.i(optionsBuilder, "optionsBuilder");
         androidx.navigation.p_2 navOptionsBuilder = new androidx.navigation.p_2();
         optionsBuilder.invoke(navOptionsBuilder);

         androidx.navigation.o_2.a_2 builder = navOptionsBuilder.a;
         // Assigned after the options builder has run, so these three values override anything it
         // set.
         builder.a = false;
         builder.b = -1;
         builder.c = false;

         return builder.a();
      }
   }
}
