/*
 * Handles clicks on the two buttons built by DialogUtils.showConfirmAlert, and the constructor
 * that ran picks the behaviour through mode.
 */
package com.jalsario.business.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

   public final int mode;
   public final Activity context;
   public final boolean finishAfter;

   /**
    * With the boolean first, mode is 0: the cancel behaviour, which only finishes the activity
    * when finishAfter is set.
    */
   public DialogButtonListener(boolean finishAfter, Activity context) {
      this.mode = 0;
      this.finishAfter = finishAfter;
      this.context = context;
   }

   /**
    * With the Activity first, mode is 1 and the click opens the settings page; only the argument
    * order tells the two constructors apart.
    */
   public DialogButtonListener(Activity context, boolean finishAfter) {
      this.mode = 1;
      this.context = context;
      this.finishAfter = finishAfter;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      switch (mode) {

         case 0:
         {
            boolean finishAfter = this.finishAfter;
            Activity context = this.context;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$context");
            if (finishAfter) {
               context.finish();
            }
         }
            break;

         // Any mode other than 0 lands here.
         default:
         {
            // open this app's system settings page
            Activity context = this.context;
            boolean finishAfter = this.finishAfter;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$context");
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package: URI names this app, so the details page is its own; the activity
            // finishes only after the intent has been started.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            if (finishAfter) {
               context.finish();
            }
         }
            break;
      }
   }

}
