package ui;

import android.app.Activity;
import android.view.View;

import statusbar.StatusBarHelper;

/**
 * Lays a screen out under a transparent status bar and moves {@code view} below it.
 */
public final class ViewStyler {

    private ViewStyler() {
    }

    /**
     * Makes the status bar transparent (tinted black with {@code statusBarAlpha}, 0 = none) and
     * adds the status bar height to the top padding of {@code view}. See
     * {@link StatusBarHelper#applyTopPadding(Activity, int, View)}.
     */
    public static void applyTopInset(Activity activity, int statusBarAlpha, View view) {
        StatusBarHelper.applyTopPadding(activity, statusBarAlpha, view);
    }
}
