package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.navigation.NavigationView;

/**
 * A {@link ViewTreeObserver.OnGlobalLayoutListener} that listens to layout changes and invokes
 * {@link NavigationView#setDrawTopInsetForeground(boolean)} and
 * {@link NavigationView#setDrawBottomInsetForeground(boolean)}.
 */
public class NavigationInsetsListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NavigationView navigationView;

    public NavigationInsetsListener(final NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void onGlobalLayout() {
        NavigationView view = this.navigationView;
        // Writes the on-screen x and y into view.tmpLocation. A y of 0 means the view starts at the top edge
        // of the screen.
        view.getLocationOnScreen(view.tmpLocation);
        final boolean drawTopInset = view.tmpLocation[1] == 0;
        // Only a real change updates the value and triggers updateTopPadding().
        if (view.presenter.isBehindStatusBar != drawTopInset) {
            view.presenter.isBehindStatusBar = drawTopInset;
            view.presenter.updateTopPadding();
        }
        view.setDrawTopInsetForeground(drawTopInset);

        // Find the attached activity.
        Context context = view.getContext();
        Activity activity = null;
        // The view's context may wrap the activity, so the wrapper chain is walked. activity stays
        // null if no Activity is found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (activity != null) {
            // Check if the content view height is the same as the navigation view's height.
            final View decorView = activity.findViewById(android.R.id.content);
            // Equal heights mean the view spans the whole content area down to its bottom edge.
            final boolean positionBottom = decorView.getHeight() == view.getHeight();

            // The bottom foreground is drawn only when the navigation bar colour has a non-zero
            // alpha.
            final boolean navColorNotTransparent = Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;

            view.setDrawBottomInsetForeground(positionBottom && navColorNotTransparent);
        }
    }
}
