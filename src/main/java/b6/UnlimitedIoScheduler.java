/*
 * Hands every coroutine runnable to the shared default scheduler and marks each one as blocking
 * work, the mode that WorkQueue counts as blocking. The scheduler therefore sees these tasks as
 * blocking rather than as plain CPU work.
 */
package b6;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.scheduling.DefaultScheduler;
import kotlinx.coroutines.scheduling.SchedulerCoroutineDispatcher;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public final class UnlimitedIoScheduler extends CoroutineDispatcher {
    /**
     * This is a single shared instance. The class holds no other state, so all callers can use
     * this one object.
     */
    public static final UnlimitedIoScheduler INSTANCE = new UnlimitedIoScheduler();

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        // The context is ignored; every runnable goes to DefaultScheduler's scheduler with BlockingContext and false.
        SchedulerCoroutineDispatcher dispatcher = DefaultScheduler.INSTANCE;
        TaskContext taskContext = TasksKt.BlockingContext;
        dispatcher.dispatchWithContext$kotlinx_coroutines_core(runnable, taskContext, false);
    }
}
