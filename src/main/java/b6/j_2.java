package b6;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.scheduling.TaskContext;

/**
 * Task that runs a Runnable and always notifies its task context afterwards,
 * even if the runnable throws.
 */
public final class j_2 extends Task {
    public final Runnable c;

    public j_2(Runnable c, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.c = c;
    }

    @Override
    public void run() {
        try {
            c.run();
        } finally {
            // Runs even if c throws, so taskContext.afterTask() always follows c; the exception still propagates.
            taskContext.afterTask();
        }
    }


    @Override
    public String toString() {
        return "Task[" + DebugStringsKt.getClassSimpleName(c) + '@' + DebugStringsKt.getHexAddress(c) + ", " + submissionTime + ", " + taskContext + ']';
    }
}
