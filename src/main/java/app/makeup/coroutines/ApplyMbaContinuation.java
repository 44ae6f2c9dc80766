/*
 * Holds the suspended state of applyFilterWithImage on the VelbeLix controller fragment. Each
 * resume stores the value handed back by the coroutine machinery, sets the sign bit of label and
 * re-enters applyFilterWithImage with this object, so the call can restore its progress instead of
 * starting again.
 */
package app.makeup.coroutines;

import com.jalsario.business.edit.makeup.fragments.BottomFeatureSelectControllerOfVelbeLixFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "com.jalsario.business.edit.makeup.fragments.BottomFeatureSelectControllerOfVelbeLixFragment",
        f = "BottomFeatureSelectControllerOfVelbeLixFragment.kt",
        l = {173, 178},
        m = "applyMba"
)
public final class ApplyMbaContinuation extends ContinuationImpl {
    // Step reached by the suspended call, with the sign bit added on resume.
    public int label;

    public Object result;

    public Object unusedResult;

    // Controller fragment that owns the suspended applyFilterWithImage call.
    public final BottomFeatureSelectControllerOfVelbeLixFragment fragment;


    public ApplyMbaContinuation(BottomFeatureSelectControllerOfVelbeLixFragment fragment, Continuation<? super ApplyMbaContinuation> completion) {
        super((Continuation) completion);
        this.fragment = fragment;

    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The placeholder arguments go with this object, which carries the saved state.
        return fragment.applyFilterWithImage(null, false, this);
    }
}
