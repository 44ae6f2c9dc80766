package app.functional;

import error.FunctionBase;

/**
 * One-argument function; callers that use it only for side effects return null.
 */
public interface Function1<P1, R> extends FunctionBase<R>
{
    R invoke(P1 p);
}
