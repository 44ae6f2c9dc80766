package app.coroutines;

import coroutine.context.d_2;
import coroutine.context.e_2;
import coroutine.context.f_2;

import app.coroutines.a_2;
import app.coroutines.b_2;

import v5.y_2;

public abstract class AbstractContextContinuation extends a_2
{

    public final f_2 _context;
    public transient d_2<Object> intercepted;

    public AbstractContextContinuation(d_2<Object> completion)
    {
        super(completion);
        // Without a completion the context stays null; getContext passes it to y_2.e before
        // returning it.
        _context = completion != null ? completion.getContext() : null;
    }

    public AbstractContextContinuation(d_2<Object> completion, f_2 context)
    {
        super(completion);
        _context = context;
    }

    public f_2 getContext()
    {
        f_2 context = _context;
        y_2.e(context);
        return context;
    }

    // Hands the intercepted continuation back to the context's interceptor
    public void m()
    {
        d_2<Object> continuation = intercepted;
        // Only a continuation other than this one is handed over; either way the field is then
        // replaced by b_2.a.
        if(continuation != null && continuation != this)
        {
            f_2 context = getContext();
            int i = e_2.E;
            f_2.a_2 element = context.b(e_2.a_2.a);
            y_2.e(element);
            ((e_2)element).w(continuation);
        }
        intercepted = b_2.a;
    }
}
