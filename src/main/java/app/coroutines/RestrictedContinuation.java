/*
 * Continuation base for restricted suspension whose context is always
 * EmptyCoroutineContext.INSTANCE. A null completion is accepted, but a completion carrying any
 * other context makes construction fail with IllegalArgumentException.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

public abstract class RestrictedContinuation extends BaseContinuationImpl
{

    public RestrictedContinuation(Continuation<Object> completion)
    {
        // The superclass stores the completion first, and the context check runs afterwards.
        super(completion);
        // Any completion whose context is not EmptyCoroutineContext.INSTANCE is rejected, matching getContext, which always
        // returns EmptyCoroutineContext.INSTANCE.
        if(completion != null && !(completion.getContext() == EmptyCoroutineContext.INSTANCE))
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        else
            return;
    }

    public CoroutineContext getContext()
    {
        return EmptyCoroutineContext.INSTANCE;
    }
}
