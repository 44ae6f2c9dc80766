package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import h0.w_2;

import app.ui.insets.n_2;

public class BottomSheetInsetsListener implements n_2.b_2 {

    public final BottomSheetBehavior behavior;

    public BottomSheetInsetsListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public w_2 a(
            View view, w_2 insets, n_2.c_2 initialPadding) {
        // j is assigned before K(false) runs. The insets are returned unchanged for later
        // listeners.
        behavior.j = insets.a.f().d;
        behavior.K(false);
        return insets;
    }

}
