/*
 * Lock-free task queue built with singleConsumer false, so several threads may remove tasks.
 */
package b6;

public final class GlobalQueue extends kotlinx.coroutines.internal.LockFreeTaskQueue<Task> {
    public GlobalQueue() {
        super(false);
    }
}
