/*
 * Receiving side of a flow; emit takes each value together with a Continuation.
 */
package app.flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface FlowCollector<T> {

    Object emit(T value, Continuation<? super Unit> sucCtx);

}
