/*
 * An insets listener that adds the system-window bottom, left and right insets to the padding copy
 * it is given, applies the result with setPaddingRelative, then passes the same padding to an
 * optional delegate. Only the sides whose flags are set are changed, and top padding is never
 * touched. Without a delegate the insets are returned as received.
 */
package app.ui.insets;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements InsetsHelper.OnApplyInsetsListener {
    /**
     * Flags chosen at construction; each one enables a single edge.
     */
    public final boolean applyBottom;
    public final boolean applyStart;
    public final boolean applyEnd;
    public final InsetsHelper.OnApplyInsetsListener delegate;

    public InsetsPaddingListener(boolean applyBottom, boolean applyStart, boolean applyEnd, InsetsHelper.OnApplyInsetsListener delegate) {
        this.applyBottom = applyBottom;
        this.applyStart = applyStart;
        this.applyEnd = applyEnd;
        this.delegate = delegate;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets, InsetsHelper.PaddingValues paddingValues) {
        if (InsetsPaddingListener.this.applyBottom) {
            // Example: base bottom 16 with a 48 inset sets the bottom padding to 64.
            paddingValues.paddingBottom += windowInsets.getSystemWindowInsetBottom();
        }

        boolean isRtl = InsetsHelper.isRtl(view);
        // Under RTL the targets swap, because setPaddingRelative puts start on the right edge.
        // This keeps the left inset on the left edge and the right inset on the right edge in both directions.
        if (InsetsPaddingListener.this.applyStart) {
            if (isRtl) {
                paddingValues.paddingEnd += windowInsets.getSystemWindowInsetLeft();
            } else {
                paddingValues.paddingStart += windowInsets.getSystemWindowInsetLeft();
            }
        }

        if (InsetsPaddingListener.this.applyEnd) {
            if (isRtl) {
                paddingValues.paddingStart += windowInsets.getSystemWindowInsetRight();
            } else {
                paddingValues.paddingEnd += windowInsets.getSystemWindowInsetRight();
            }
        }

        // Relative padding, so paddingStart sits on the right edge under RTL.
        view.setPaddingRelative(paddingValues.paddingStart, paddingValues.paddingTop, paddingValues.paddingEnd, paddingValues.paddingBottom);
        InsetsHelper.OnApplyInsetsListener next = InsetsPaddingListener.this.delegate;
        // The delegate sees padding that already includes these insets, and its return value
        // becomes this listener's result.
        return next != null ? next.onApplyWindowInsets(view, windowInsets, paddingValues) : windowInsets;
    }
}
