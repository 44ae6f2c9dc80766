/*
 * Adapts a CoroutineScheduler to ExecutorCoroutineDispatcher. The constructor builds the scheduler
 * from the four stored settings, dispatch forwards runnables to it, the scheduler itself serves as
 * the Executor, and close shuts it down.
 */
package b6;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

public class CoroutineSchedulerDispatcher extends ExecutorCoroutineDispatcher {
    public final int corePoolSize;
    public final int maxPoolSize;
    public final long idleWorkerKeepAliveNs;
    public final String schedulerName;

    /**
     * The field is public and non-final, so dispatch, getExecutor and close act on whichever
     * scheduler it holds when they are called.
     */
    public CoroutineScheduler coroutineScheduler;

    public CoroutineSchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        this.coroutineScheduler = new CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        // The context argument is ignored; every runnable goes to coroutineScheduler with NonBlockingContext and false.
        coroutineScheduler.dispatch(runnable, TasksKt.NonBlockingContext, false);
    }

    @Override
    public Executor getExecutor() {
        // Work submitted through this Executor goes to the same scheduler that receives dispatched
        // coroutines.
        return coroutineScheduler;
    }

    @Override
    public void close() {
        coroutineScheduler.close();
    }
}
