/*
 * View utilities around window insets, layout direction, unit conversion and root lookup.
 * setOnApplyInsetsListener captures a view's padding once and gives the listener a fresh copy of
 * it on every insets dispatch, then ensures a dispatch happens now or on attach. getContentRoot
 * finds the content frame or falls back to the root view, and getSnackbarHost wraps that result in
 * MiscHelper. The remaining methods are standalone conversions.
 */
package app.ui.insets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewOverlayImpl;
import com.jalsario.business.common.MiscHelper;

public class InsetsHelper {

    /**
     * Receives the insets along with a copy of the view's padding from registration time, which it
     * may change freely.
     */
    public interface OnApplyInsetsListener {
        WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets, PaddingValues paddingValues);
    }

    /**
     * Mutable, so listeners can add insets to its fields in place.
     */
    public static class PaddingValues {
        public int paddingStart, paddingTop, paddingEnd, paddingBottom;

        public PaddingValues(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
            this.paddingStart = paddingStart;
            this.paddingTop = paddingTop;
            this.paddingEnd = paddingEnd;
            this.paddingBottom = paddingBottom;
        }

        /**
         * Copies all four sides, so changes to the copy leave the source as it was.
         */
        public PaddingValues(PaddingValues source) {
            this.paddingStart = source.paddingStart;
            this.paddingTop = source.paddingTop;
            this.paddingEnd = source.paddingEnd;
            this.paddingBottom = source.paddingBottom;
        }
    }

    public static void setOnApplyInsetsListener(View view, OnApplyInsetsListener listener) {
        // Read once at registration, so later padding changes by listeners never feed back into
        // this base.
        final PaddingValues initialPadding = new PaddingValues(
                view.getPaddingStart(), view.getPaddingTop(),
                view.getPaddingEnd(), view.getPaddingBottom());

        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // A new copy each time keeps insets from accumulating: with bottom padding 16 and
                // a 48 inset, every dispatch yields 64, not 112 on the second.
                return listener.onApplyWindowInsets(v, insets,
                        new PaddingValues(initialPadding));
            }
        });

        // An attached view is asked to dispatch at once; a detached one waits for attach, since
        // requests made while detached may go unanswered.
        if (view.isAttachedToWindow()) {
            view.requestApplyInsets();
        } else {
            view.addOnAttachStateChangeListener(new ReapplyInsetsOnAttachListener());
        }
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static float dpToPx(Context context, int dp) {
        // Example: on a display with density 2.0, 8 dp gives 16.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Sums elevation over every View ancestor and stops at the first parent that is not a View, so
     * the view's own elevation is left out.
     */
    public static float getAncestorElevation(View view) {
        float elevation = 0;
        ViewParent parent = view.getParent();
        while(parent instanceof View) {
            View parentView = (View) parent;
            elevation += parentView.getElevation();
            parent = parent.getParent();
        }
        return elevation;
    }

    public static ViewOverlayImpl getSnackbarHost(View view) {
        ViewGroup contentRoot = getContentRoot(view);
        // Returns null when no root is found, so callers must handle a missing host.
        return contentRoot == null ? null : new MiscHelper(contentRoot);
    }

    public static ViewGroup getContentRoot(View view) {
        if (view == null) return null;
        View rootView = view.getRootView();
        // Looks up the platform content frame anywhere under the root.
        ViewGroup contentRoot = rootView.findViewById(android.R.id.content);
        if(contentRoot != null) {
            return contentRoot;
        } else {
            // If the view is its own root, or the root is not a ViewGroup, there is no host and
            // null is returned.
            return (rootView != view && rootView instanceof ViewGroup)
                    ? (ViewGroup) rootView
                    : null;
        }
    }

    /**
     * Any code not listed, including negative ones, returns defaultValue unchanged.
     */
    public static PorterDuff.Mode toPorterDuffMode(int tintMode, PorterDuff.Mode defaultValue) {
        switch (tintMode) {
            case 3: return PorterDuff.Mode.SRC_OVER;
            case 5: return PorterDuff.Mode.SRC_IN;
            case 9: return PorterDuff.Mode.SRC_ATOP;
            case 14: return PorterDuff.Mode.MULTIPLY;
            case 15: return PorterDuff.Mode.SCREEN;
            case 16: return PorterDuff.Mode.ADD;
            default: return defaultValue;
        }
    }
}
