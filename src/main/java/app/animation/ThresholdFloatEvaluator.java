/*
 * Interpolates floats linearly through a FloatEvaluator and clamps small results to zero; the
 * FloatingActionButtonImpl passed to the constructor is not kept.
 */
package app.animation;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

/**
 * Float evaluator that snaps values below 0.1 to zero.
 */
public class ThresholdFloatEvaluator implements TypeEvaluator {

    public FloatEvaluator floatEvaluator = new FloatEvaluator();

    public ThresholdFloatEvaluator(FloatingActionButtonImpl impl) {}

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Float value = floatEvaluator.evaluate(fraction, (Float) startValue, (Float) endValue);

        // Negative results also become 0, so 0.05 and -0.3 both yield 0f while 0.1 passes through
        // unchanged.
        if(value < 0.1f) { return 0f; } // so close, make it zero! :)

        return value;
    }
}
