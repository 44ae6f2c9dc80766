/*
 * Holds the suspended state of SplashActivity.checkMinimumVersion between suspension points and
 * re-enters that method when resumed.
 */
package app.setup;

import com.jalsario.business.setup.SplashActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.jalsario.business.setup.SplashActivity", f = "SplashActivity.kt", l = 100, m = "lowVersionHarmonyOsPop")
public final class LowVersionPopContinuation extends ContinuationImpl {
    public Object result;
    public int resultLabel;
    public Object state;
    public final SplashActivity activity;

    public LowVersionPopContinuation(SplashActivity splashActivity, Continuation<? super LowVersionPopContinuation> contextContinuation) {
        super((Continuation) contextContinuation);
        this.activity = splashActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of resultLabel before re-entering, marking that checkMinimumVersion is
        // being resumed with this saved continuation rather than called anew. result keeps the
        // value it was resumed with.
        this.resultLabel |= Integer.MIN_VALUE;
        return this.activity.checkMinimumVersion(this.activity, this);
    }
}
