/*
 * Tracks activity lifecycle callbacks to count created and started activities and to hold the one
 * most recently started or resumed, shared through one lazily built instance. The first start
 * registers NetworkMonitor.instance as a network callback. A destroy that happens while no
 * activity is started unregisters it, and a flag keeps the two calls paired. For example, starting
 * A then B registers once and leaves startedCount at 2. Stopping both drops it to 0 and clears
 * currentActivity, and destroying B then unregisters.
 */
package com.jalsario.business.common;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;

import java.util.Objects;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

   /**
    * Rises in onActivityStarted and falls in onActivityStopped; 0 means no activity is started,
    * which gates both registering and unregistering the network callback.
    */
   public int startedCount;

   public Activity currentActivity;

   public int createdCount;

   /**
    * True only between a successful register and the matching unregister, so neither call is made
    * twice in a row.
    */
   private boolean networkCallbackRegistered;

   public static final ActivityTracker instance;

   static {
      instance = null;
   }

   public static final kotlin.Lazy<ActivityTracker> instanceLazy;

   static {
      // ActivityTrackerFactory builds the tracker; SYNCHRONIZED mode means threads racing on the
      // first getInstance call still share a single tracker.
      instanceLazy = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.SYNCHRONIZED, ActivityTrackerFactory.INSTANCE);
   }

   public static final ActivityTracker getInstance() {
      return instanceLazy.getValue();
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
      createdCount++;
   }

   @Override
   public void onActivityStarted(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");

      // first started activity: begin listening for network changes
      if (startedCount == 0 && !networkCallbackRegistered) {
         NetworkMonitor instance = NetworkMonitor.instance;
         Objects.requireNonNull(instance);

         // If the service lookup returns null, the flag stays false and the next first start tries
         // again.
         ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService("connectivity");
         if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(
                    new NetworkRequest.Builder().build(),
                    instance);
            networkCallbackRegistered = true;
         }
      }

      startedCount++;
      currentActivity = activity;
   }

   @Override
   public void onActivityResumed(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
      // Makes the resumed activity current again even when another activity was started after it.
      if (!kotlin.jvm.internal.Intrinsics.areEqual(currentActivity, activity)) {
         currentActivity = activity;
      }
   }

   @Override
   public void onActivityPaused(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public void onActivityStopped(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");

      startedCount--;
      // Once the last started activity stops, nothing is current; NavigationKt.openDeepLink reads
      // this null to add the new-task flag.
      if (startedCount == 0) {
         currentActivity = null;
      }
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");

      createdCount--;
      // Unregistering is tied to destroy rather than stop, so the callback stays registered while
      // activities sit stopped.
      if (startedCount == 0 && networkCallbackRegistered) {
         NetworkMonitor monitor = NetworkMonitor.instance;
         Objects.requireNonNull(monitor);

         ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService("connectivity");
         if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(monitor);
            networkCallbackRegistered = false;
         }
      }
   }

   public ActivityTracker() {
   }

   public static final class ActivityTrackerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

      public static final ActivityTrackerFactory INSTANCE;

      static {
         INSTANCE = new ActivityTrackerFactory();
      }

      public ActivityTrackerFactory() {
         super(0);
      }

      @Override
      public Object invoke() {
         return new ActivityTracker();
      }
   }
}
