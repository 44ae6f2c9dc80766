package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import i0.d_2;

public class BottomSheetStateAction implements d_2 {

    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetStateAction(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public boolean perform(View view, d_2.a_2 arguments) {
        // Ignores view and arguments and always reports the action as handled.
        behavior.B(state);
        return true;
    }

}
