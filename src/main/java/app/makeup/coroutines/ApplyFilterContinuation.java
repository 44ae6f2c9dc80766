/*
 * Holds the suspended state of the fragment's applyFilterAsync call. When the coroutine machinery
 * resumes it, invokeSuspend stores the delivered value, flags label and re-enters applyFilterAsync
 * with this object as its continuation, so the call picks up where it left off.
 */
package app.makeup.coroutines;

import com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment",
        f = "BottomFeatureSelectControllerOfFilterLikeFragment.kt",
        l = {431},
        m = "applyFilter"
)
public final class ApplyFilterContinuation extends ContinuationImpl {
    // Step counter for the resumed call; the sign bit is set on every resumption.
    public int label;

    public Object result;

    public Object unusedResult;

    public Object unusedSecond;

    // Fragment whose applyFilterAsync is re-entered on each resume.
    public final BottomFilterLikeFragment fragment;


    public ApplyFilterContinuation(BottomFilterLikeFragment fragment, Continuation<? super ApplyFilterContinuation> completion) {
        super((Continuation) completion);
        this.fragment = fragment;

    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumption, while the lower bits keep the step already reached.
        this.label |= Integer.MIN_VALUE;
        return fragment.applyFilterAsync(0, null, this);
    }
}
