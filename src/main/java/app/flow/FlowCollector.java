package app.flow;

import error.n_2;

import coroutine.context.d_2;

public interface FlowCollector<T> {

    /**
     * Receives one value from a Flow being collected.
     */
    Object emit(T value, d_2<? super n_2> sucCtx);

}
