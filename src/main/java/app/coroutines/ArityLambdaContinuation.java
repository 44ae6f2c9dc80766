package app.coroutines;

import coroutine.context.d_2;

import m5.f_2;
import m5.x_2;

import v5.y_2;

public abstract class ArityLambdaContinuation extends AbstractContextContinuation
    implements f_2<Object>
{

    public final int arity;

    public ArityLambdaContinuation(int i, d_2<Object> completion)
    {
        super(completion);
        // The arity is stored as given, with no range check.
        arity = i;
    }

    public int getArity()
    {
        return arity;
    }

    public String toString()
    {
        String s;
        // With a_5 null the lambda rendering from x_2.a is used; otherwise the superclass text.
        if(a_5 == null)
        {
            s = x_2.a.a(this);
            y_2.g(s, "renderLambdaToString(this)");
        }
        else
            s = super.toString();
        return s;
    }
}
