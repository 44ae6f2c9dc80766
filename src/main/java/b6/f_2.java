package b6;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

public class f_2 extends ExecutorCoroutineDispatcher {
    public final int c;
    public final int d;
    public final long e;
    public final String f;

    public CoroutineScheduler g;

    public f_2(int c, int d, long e, String f) {
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = new CoroutineScheduler(c, d, e, f);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        // The context argument is ignored; every runnable goes to g with NonBlockingContext and false.
        g.dispatch(runnable, TasksKt.NonBlockingContext, false);
    }

    @Override
    public Executor getExecutor() {
        return g;
    }

    @Override
    public void close() {
        g.close();
    }
}
