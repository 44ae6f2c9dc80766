package app.flow;

import coroutine.context.d_2;

public interface Flow<T> {

    /**
     * The collector may accept T or any supertype of T.
     */
    Object collect(FlowCollector<? super T> collector, d_2<?> sucCtx);

}
