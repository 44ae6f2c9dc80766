/*
 * Declares a one-argument function type, called through invoke and extending kotlin.Function.
 */
package app.functional;

import kotlin.Function;

public interface Function1<P1, R> extends Function<R>
{
    R invoke(P1 p);
}
