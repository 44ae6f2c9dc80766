package com.jalsario.business.common;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;

import java.util.Objects;

/**
 * Tracks how many activities are created and started so the rest of the app can tell foreground
 * from background. A startedCount of 0 means no activity is visible.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

   public int startedCount;

   /**
    * The activity most recently started or resumed; null once every activity has stopped.
    */
   public Activity currentActivity;

   public int createdCount;

   public static final ActivityTracker instance;

   static {
      instance = null;
   }

   public static final a5.d_2<ActivityTracker> instanceLazy;

   static {
      instanceLazy = a5.e_2.q(a5.f_2.SYNCHRONIZED, ActivityTrackerFactory.INSTANCE);
   }

   /**
    * Created on first call under SYNCHRONIZED mode, so concurrent first calls share one tracker.
    */
   public static final ActivityTracker getInstance() {
      return instanceLazy.getValue();
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      v5.y_2.h(activity, "activity");
      createdCount++;
   }

   @Override
   public void onActivityStarted(Activity activity) {
      v5.y_2.h(activity, "activity");

      // first started activity: begin listening for network changes
      if (startedCount == 0) {
         NetworkMonitor instance = NetworkMonitor.INSTANCE;
         Objects.requireNonNull(instance);

         ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService("connectivity");
         if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(
                    new NetworkRequest.Builder().build(),
                    instance);
         }
      }

      // Incremented after the check above, so the check sees the count before this activity.
      startedCount++;
      currentActivity = activity;
   }

   @Override
   public void onActivityResumed(Activity activity) {
      v5.y_2.h(activity, "activity");
      // Coming back to an activity that was already started does not pass through
      // onActivityStarted, so the reference is refreshed here.
      if (!v5.y_2.a(currentActivity, activity)) {
         currentActivity = activity;
      }
   }

   @Override
   public void onActivityPaused(Activity activity) {
      v5.y_2.h(activity, "activity");
   }

   @Override
   public void onActivityStopped(Activity activity) {
      v5.y_2.h(activity, "activity");

      startedCount--;
      if (startedCount == 0) {
         currentActivity = null;
      }
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      v5.y_2.h(activity, "activity");
      v5.y_2.h(outState, "outState");
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      v5.y_2.h(activity, "activity");

      createdCount--;
      // Unregister only when no activity is started, the mirror of the registration in
      // onActivityStarted.
      if (startedCount == 0) {
         NetworkMonitor monitor = NetworkMonitor.INSTANCE;
         Objects.requireNonNull(monitor);

         ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService("connectivity");
         if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(monitor);
         }
      }
   }

   public ActivityTracker() {
   }

   public static final class ActivityTrackerFactory extends m5.i_2 implements l5.a_2 {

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
