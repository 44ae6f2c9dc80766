package app.coroutines;

import coroutine.context.d_2;
import coroutine.context.f_2;
import coroutine.context.h_2;

import app.coroutines.a_2;

public abstract class RestrictedContinuation extends a_2
{

    public RestrictedContinuation(d_2<Object> completion)
    {
        super(completion);
        // Any completion whose context is not h_2.a is rejected, matching getContext, which always
        // returns h_2.a.
        if(!(completion.getContext() == h_2.a))
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        else
            return;
    }

    public f_2 getContext()
    {
        return h_2.a;
    }
}
