package b6;

import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public abstract class Task implements Runnable {
    public long submissionTime;

    public TaskContext taskContext;

    public Task() {
        // Defaults to a submission time of 0 and the context NonBlockingContext.
        this(0L, TasksKt.NonBlockingContext);
    }

    public Task(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
