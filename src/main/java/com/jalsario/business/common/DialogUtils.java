/*
 * Shows and dismisses dialogs, either as a plain AlertDialog or as DialogFragments added through a
 * FragmentManager, and keeps weak references to the shown fragments in one lazily built list.
 * showDialog falls back to the fragment manager of the activity that ActivityTracker reports as
 * current. dismissDialog removes the fragment and every list entry that points to it. The weak
 * references let a shown dialog be collected even while the list still holds an entry for it.
 */
package com.jalsario.business.common;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalsario.smartcam.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DialogUtils {

   /**
    * Each showDialog call appends an entry, so a dialog shown twice has two entries until
    * dismissDialog removes both.
    */
   public static final kotlin.Lazy<ArrayList<WeakReference<DialogFragment>>> weakDialogs;

   static {
      weakDialogs = kotlin.LazyKt.lazy(DialogListFactory.INSTANCE);
   }

   /**
    * Cancel optionally finishes the activity; OK opens the app's settings page.
    * Bit 4 of the mask selects the default storage permission message.
    */
   public static void showConfirmAlert(Activity context, boolean finishAfter, int message, int defaultsMask) {
      // The check is a bitwise AND with 4, so masks such as 4 or 6 replace the passed message,
      // while 0 or 3 keep it.
      if ((defaultsMask & 4) != 0) {
         message = R.string.storage_permission_tip;
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(context);

      builder.setMessage(message);
      // Not cancelable, so the dialog closes only through one of its two buttons.
      builder.setCancelable(false);

      builder.setNegativeButton(R.string.com_cancel, new DialogButtonListener(finishAfter, context));
      builder.setPositiveButton(R.string.com_ok, new DialogButtonListener(context, finishAfter));
      builder.show();
   }

   public static final synchronized void showDialog(
           FragmentManager fragmentManager,
           DialogFragment dialog,
           String tag) {
      FragmentTransaction transaction;
      Activity activity = ActivityTracker.getInstance().currentActivity;
      // Nothing is shown for a null dialog, or when no manager is given and the current activity,
      // which may be null, is not a FragmentActivity.
      if (dialog == null || (fragmentManager == null && !(activity instanceof androidx.fragment.app.FragmentActivity))) {
         return;
      }

      // fall back to the current activity's fragment manager
      FragmentManager manager;
      if (fragmentManager != null || !(activity instanceof androidx.fragment.app.FragmentActivity)) {
         manager = fragmentManager;
      } else {
         androidx.fragment.app.FragmentActivity fragmentActivity = (androidx.fragment.app.FragmentActivity) activity;
         manager = fragmentActivity.getSupportFragmentManager();
      }
      if (manager == null) {
         return;
      }

      // LoadingDialogFragment gets dismissPending set to true here, and dismissDialog sets it back
      // to false.
      if (dialog instanceof LoadingDialogFragment) {
         ((LoadingDialogFragment) dialog).dismissPending = true;
      }

      // A fragment already added is only shown again, because adding the same fragment instance
      // twice throws.
      if (!dialog.isAdded()) {
         transaction = manager.beginTransaction();
         transaction.add(dialog, tag);
         transaction.commit();
      } else {
         transaction = manager.beginTransaction();
         transaction.show(dialog);
         transaction.commit();
      }

      getDialogRefs().add(new WeakReference<>(dialog));
   }

   public static final void dismissDialog(DialogFragment dialog) {
      if (dialog != null) {
         try {
            // getParentFragmentManager throws when the fragment is not attached; the empty catch
            // lets the list cleanup below still run.
            FragmentManager manager = dialog.getParentFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(dialog);
            transaction.commit();
         } catch (Exception e) {
         }
      }
      if (dialog instanceof LoadingDialogFragment) {
         ((LoadingDialogFragment) dialog).dismissPending = false;
      }
      // Walks the list from the end so removing entry i does not shift entries not yet checked.
      // With a null dialog, areEqual matches entries whose referent was collected, so the call
      // prunes them.
      int i = getDialogRefs().size();
      while (true) {
         i--;
         if (-1 >= i) {
            return;
         }
         if (kotlin.jvm.internal.Intrinsics.areEqual(getDialogRefs().get(i).get(), dialog)) {
            getDialogRefs().remove(i);
         }
      }
   }

   public static final ArrayList<WeakReference<DialogFragment>> getDialogRefs() {
      return weakDialogs.getValue();
   }

   public static final class DialogListFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

      public static final DialogListFactory INSTANCE;

      static {
         INSTANCE = new DialogListFactory();
      }

      public DialogListFactory() {
         super(0);
      }

      @Override
      public Object invoke() {
         // Starts with capacity 2 and grows as entries are added.
         return new ArrayList<WeakReference<DialogFragment>>(2);
      }
   }
}
