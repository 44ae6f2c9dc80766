package com.jalsario.business.common;

import android.app.Activity;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalsario.smartcam.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DialogUtils {

   public static final a5.d_2<ArrayList<WeakReference<DialogFragment>>> weakDialogs;

   static {
      weakDialogs = a5.e_2.r(DialogListFactory.INSTANCE);
   }

   /**
    * Cancel optionally finishes the activity; OK opens the app's settings page.
    * Bit 4 of the mask selects the default storage permission message.
    */
   public static void showConfirmAlert(Activity context, boolean finishAfter, int message, int defaultsMask) {
      // Any message passed in is replaced when this bit is set.
      if ((defaultsMask & 4) != 0) {
         message = R.string.storage_permission_tip;
      }
      androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(context);

      AlertController.b_2 params = builder.a;
      params.f = params.a.getText(message);
      builder.a.k = false;

      builder.c(R.string.com_cancel, new DialogButtonListener(finishAfter, context));
      builder.d(R.string.com_ok, new DialogButtonListener(context, finishAfter));
      builder.e();
   }

   /**
    * Synchronized on the class so concurrent show calls do not interleave. It returns silently
    * when dialog is null or when no manager can be found.
    */
   public static final synchronized void showDialog(
           FragmentManager fragmentManager,
           DialogFragment dialog,
           String tag) {
      androidx.fragment.app.b_2 transaction;
      Activity activity = ActivityTracker.getInstance().currentActivity;
      if (dialog == null || (fragmentManager == null && !(activity instanceof androidx.fragment.app.q_2))) {
         return;
      }

      // fall back to the current activity's fragment manager
      FragmentManager manager;
      if (fragmentManager != null || !(activity instanceof androidx.fragment.app.q_2)) {
         manager = fragmentManager;
      } else {
         androidx.fragment.app.q_2 fragmentActivity = (androidx.fragment.app.q_2) activity;
         manager = fragmentActivity.o();
      }
      if (manager == null) {
         return;
      }

      if (dialog instanceof LoadingDialogFragment) {
         ((LoadingDialogFragment) dialog).dismissPending = true;
      }

      // Each branch builds and commits its own transaction on the chosen manager.
      if (!dialog.E()) {
         transaction = new androidx.fragment.app.b_2(manager);
         transaction.h(0, dialog, tag, 1);
         transaction.c();
      } else {
         transaction = new androidx.fragment.app.b_2(manager);
         transaction.t(dialog);
         transaction.c();
      }

      // Every call appends a reference, even for a dialog already listed, so entries can repeat.
      getDialogRefs().add(new WeakReference<>(dialog));
   }

   public static final void dismissDialog(DialogFragment dialog) {
      if (dialog != null) {
         // Failures are swallowed so the bookkeeping below still runs for a dialog that has no
         // usable manager.
         try {
            FragmentManager manager = dialog.t();
            androidx.fragment.app.b_2 transaction = new androidx.fragment.app.b_2(manager);
            transaction.r(dialog);
            transaction.c();
         } catch (Exception e) {
         }
      }
      if (dialog instanceof LoadingDialogFragment) {
         ((LoadingDialogFragment) dialog).dismissPending = false;
      }
      int i = getDialogRefs().size();
      // Walks from the end so a removal never shifts an index still to visit; every matching entry
      // goes, including repeats from showDialog.
      while (true) {
         i--;
         if (-1 >= i) {
            return;
         }
         if (v5.y_2.a(getDialogRefs().get(i).get(), dialog)) {
            getDialogRefs().remove(i);
         }
      }
   }

   /**
    * Weak references keep this list from holding dismissed dialogs in memory.
    */
   public static final ArrayList<WeakReference<DialogFragment>> getDialogRefs() {
      return weakDialogs.getValue();
   }

   public static final class DialogListFactory extends m5.i_2 implements l5.a_2 {

      public static final DialogListFactory INSTANCE;

      static {
         INSTANCE = new DialogListFactory();
      }

      public DialogListFactory() {
         super(0);
      }

      @Override
      public Object invoke() {
         return new ArrayList<WeakReference<DialogFragment>>(2);
      }
   }
}
