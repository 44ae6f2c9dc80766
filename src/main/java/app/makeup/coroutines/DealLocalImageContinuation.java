/*
 * Holds the suspended state of the fragment's refreshItem call. Each resume records the value the
 * coroutine machinery delivers and flags label. It then calls refreshItem again with this object,
 * so the step the call had reached is restored rather than repeated.
 */
package app.makeup.coroutines;

import com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment",
        f = "BottomFeatureSelectControllerOfFilterLikeFragment.kt",
        l = {260, 264, 268},
        m = "dealLocalImage"
)
public final class DealLocalImageContinuation extends ContinuationImpl {
    public int label;

    // Last value delivered on resume, read by refreshItem when it continues.
    public Object result;

    public Object unusedResult;

    public Object unusedSecond;

    public Object unusedThird;

    // Fragment whose refreshItem call this object resumes.
    public final BottomFilterLikeFragment fragment;


    public DealLocalImageContinuation(BottomFilterLikeFragment fragment, Continuation<? super DealLocalImageContinuation> completion) {
        super((Continuation) completion);
        this.fragment = fragment;

    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this object as resuming, so refreshItem continues its state machine
        // instead of starting over.
        this.label |= Integer.MIN_VALUE;
        // The null argument goes with this object, which carries the state to restore.
        return fragment.refreshItem(null, this);
    }
}
