/*
 * Starts screens of the app from any Context. It can open ContainerActivity with a category number
 * and extras, open LeafActivity hosting a named fragment with a Bundle of arguments, or fire a
 * deep link limited to this app's own package.
 */
package com.jalsario.business.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalsario.business.edit.ContainerActivity;
import com.jalsario.business.edit.fragments.BrandSeriesFragment;
import com.jalsario.business.tools.PurWebFragment;
import com.jalsario.smartcam.R;

public final class NavigationKt {

   public static final void openMbaPage(Context context, String mbaUrl) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mbaUrl, "mbaUrl");

      Bundle bundle = new Bundle();
      bundle.putString("mbaUrl", mbaUrl);

      Intent intent = new Intent(context, ContainerActivity.class);
      // Category 2, with the URL nested inside a Bundle under the key bundle rather than as a
      // top-level extra.
      intent.putExtra("MakeupCategory", 2);
      intent.putExtra("bundle", bundle);
      context.startActivity(intent);
   }

   /**
    * Only context is null-checked; url and title go into the Bundle even when null.
    */
   public static final void openWebPage(Context context, String url, String title) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");

      LeafActivity.Companion companion = LeafActivity.Companion;
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      bundle.putString("title", title);

      companion.start(context, PurWebFragment.class, bundle);
   }

   /**
    * context is passed on unchecked, while productId and seriesId must be non-null.
    */
   public static final void openBrandSeries(Context context, String productId, String seriesId) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(productId, "productId");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(seriesId, "seriesId");

      Bundle bundle = new Bundle();
      bundle.putString("pId", productId);
      bundle.putString("sId", seriesId);

      LeafActivity.Companion.start(context, BrandSeriesFragment.class, bundle);
   }

   public static final void openLoginPage(Context context) {
      Intent intent = new Intent(context, ContainerActivity.class);
      // Category 4, with an action id as a plain extra instead of an argument Bundle.
      intent.putExtra("MakeupCategory", 4);
      intent.putExtra("actionId", R.id.actionGoLogin);
      context.startActivity(intent);
   }

   public static final void openDeepLink(Context context, String deepLink) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(deepLink, "deepLink");

      Uri uri = Uri.parse(deepLink);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // Setting the package keeps the VIEW intent from resolving to another app's activity.
      intent.setPackage("com.jalsario.smartcam");

      ActivityTracker instance = ActivityTracker.getInstance();
      // no activity in the foreground: start in a new task
      if (instance.currentActivity == null) {
         // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000), which the platform requires
         // when the starting context is not an activity.
         intent.addFlags(268435456);
      }
      context.startActivity(intent);
   }
}
