/*
 * Animator listener that feeds each animated float into the bottom sheet behaviour's
 * MaterialShapeDrawable through setInterpolation.
 */
package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.google.android.material.shape.MaterialShapeDrawable;

public class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomSheetBehavior behavior;

    public BottomSheetAnimatorListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes an animator that produces Float values. An animator yielding other
        // types would throw ClassCastException here.
        float value = (float) animation.getAnimatedValue();
        MaterialShapeDrawable materialShapeDrawable = behavior.materialShapeDrawable;
        // Updates arriving while materialShapeDrawable is null are dropped, not queued.
        if (materialShapeDrawable != null) {
            materialShapeDrawable.setInterpolation(value);
        }
    }

}
