package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractContextContinuation extends BaseContinuationImpl
{

    public final CoroutineContext _context;
    public transient Continuation<Object> intercepted;

    public AbstractContextContinuation(Continuation<Object> completion)
    {
        super(completion);
        // Without a completion the context stays null; getContext passes it to Intrinsics.checkNotNull before
        // returning it.
        _context = completion != null ? completion.getContext() : null;
    }

    public AbstractContextContinuation(Continuation<Object> completion, CoroutineContext context)
    {
        super(completion);
        _context = context;
    }

    public CoroutineContext getContext()
    {
        CoroutineContext context = _context;
        Intrinsics.checkNotNull(context);
        return context;
    }

    // Hands the intercepted continuation back to the context's interceptor
    public void releaseIntercepted()
    {
        Continuation<Object> continuation = intercepted;
        // Only a continuation other than this one is handed over; either way the field is then
        // replaced by CompletedContinuation.INSTANCE.
        if(continuation != null && continuation != this)
        {
            CoroutineContext context = getContext();
            CoroutineContext.Element element = context.get(ContinuationInterceptor.Key);
            Intrinsics.checkNotNull(element);
            ((ContinuationInterceptor)element).releaseInterceptedContinuation(continuation);
        }
        intercepted = CompletedContinuation.INSTANCE;
    }
}
