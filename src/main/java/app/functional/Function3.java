/*
 * Declares a three-argument function type, called through invoke3 and extending kotlin.Function.
 */
package app.functional;

import kotlin.Function;

public interface Function3<P1, P2, P3, R> extends Function<R>
{
    R invoke3(P1 p1, P2 p2, P3 p3);
}
