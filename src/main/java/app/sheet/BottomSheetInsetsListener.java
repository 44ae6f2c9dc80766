/*
 * Window-insets listener that records the bottom mandatory system-gesture inset on the behaviour
 * and then recomputes its peek height. The view and initialPadding arguments are not read.
 */
package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public class BottomSheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {

    public final BottomSheetBehavior behavior;

    public BottomSheetInsetsListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(
            View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        // gestureInsetBottom is assigned before updatePeekHeight(false) runs. The insets are returned unchanged for later
        // listeners.
        behavior.gestureInsetBottom = insets.getMandatorySystemGestureInsets().bottom;
        behavior.updatePeekHeight(false);
        return insets;
    }

}
