/*
 * Declares a two-argument function type, called through invoke2 and extending kotlin.Function.
 */
package app.functional;

import kotlin.Function;

public interface Function2<P1, P2, R> extends Function<R>
{
    R invoke2(P1 p1, P2 p2);
}
