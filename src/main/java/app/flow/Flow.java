/*
 * Stream contract whose collect delivers values to a collector, taking a Kotlin Continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface Flow<T> {

    Object collect(FlowCollector<? super T> collector, Continuation<?> sucCtx);

}
