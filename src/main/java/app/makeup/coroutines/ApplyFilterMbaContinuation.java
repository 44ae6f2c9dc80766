/*
 * Holds the suspended state of the fragment's applyColorAsync call. On resumption, invokeSuspend
 * records the delivered value, flags label and calls applyColorAsync again, passing this object so
 * the call continues from its saved step.
 */
package app.makeup.coroutines;

import com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment",
        f = "BottomFeatureSelectControllerOfFilterLikeFragment.kt",
        l = {441},
        m = "applyMba"
)
public final class ApplyFilterMbaContinuation extends ContinuationImpl {
    // Saved step of the suspended call; the sign bit flags a resumption.
    public int label;

    public Object result;

    public Object unusedResult;

    // Fragment whose applyColorAsync this object resumes.
    public final BottomFilterLikeFragment fragment;


    public ApplyFilterMbaContinuation(BottomFilterLikeFragment fragment, Continuation<? super ApplyFilterMbaContinuation> completion) {
        super((Continuation) completion);
        this.fragment = fragment;

    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Without the sign bit the call would be treated as a fresh start rather than a
        // resumption.
        this.label |= Integer.MIN_VALUE;
        return fragment.applyColorAsync(null, this);
    }
}
