package b6;

import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public abstract class g_2 implements Runnable {
    public long a;

    public TaskContext b;

    public g_2() {
        // Defaults to a submission time of 0 and the context NonBlockingContext.
        this(0L, TasksKt.NonBlockingContext);
    }

    public g_2(long a, TaskContext b) {
        this.a = a;
        this.b = b;
    }
}
