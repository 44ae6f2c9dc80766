package app.functional;

import error.FunctionBase;

/**
 * Two-argument function; its method is named invoke2, not invoke.
 */
public interface Function2<P1, P2, R> extends FunctionBase<R>
{
    R invoke2(P1 p1, P2 p2);
}
