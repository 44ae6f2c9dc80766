/*
 * A Flow that is also a FlowCollector, plus offer, which takes no Continuation and returns a
 * boolean.
 */
package app.flow;

public interface ChannelFlow<T> extends Flow<T>, FlowCollector<T> {

    boolean offer(T t);

}
