/*
 * Coroutine continuation base for lambdas that also reports a fixed arity through FunctionBase;
 * the arity is set once in the constructor, and the superclass takes the context from the
 * completion.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

import kotlin.jvm.internal.Intrinsics;

public abstract class ArityLambdaContinuation extends AbstractContextContinuation
    implements FunctionBase<Object>
{

    /**
     * Number of parameters the lambda takes, as passed in by the subclass; it never changes after
     * construction.
     */
    public final int arity;

    public ArityLambdaContinuation(int i, Continuation<Object> completion)
    {
        super(completion);
        arity = i;
    }

    public int getArity()
    {
        return arity;
    }

    public String toString()
    {
        String s;
        // With no completion the lambda rendering from Reflection is used; otherwise the superclass text.
        if(getCompletion() == null)
        {
            s = Reflection.renderLambdaToString(this);
            Intrinsics.checkNotNullExpressionValue(s, "renderLambdaToString(this)");
        }
        else
            s = super.toString();
        return s;
    }
}
