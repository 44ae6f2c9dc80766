package b6;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlinx.coroutines.scheduling.TasksKt;
import kotlinx.coroutines.scheduling.WorkQueueKt;

/**
 * Ring buffer of 128 tasks. A task whose context mode is 1 counts as blocking.
 */
public final class WorkQueue {
    public final AtomicReferenceArray<Task> buffer = new AtomicReferenceArray<>(WorkQueueKt.BUFFER_CAPACITY);
    private volatile Object lastScheduledTask = null;
    private volatile int producerIndex = 0;
    private volatile int consumerIndex = 0;
    private volatile int blockingTasksInBuffer = 0;

    public final static AtomicReferenceFieldUpdater lastScheduledTaskUpdater =
        AtomicReferenceFieldUpdater.newUpdater(WorkQueue.class, Object.class, "lastScheduledTask");

    public final static AtomicIntegerFieldUpdater producerIndexUpdater =
        AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "producerIndex");

    public final static AtomicIntegerFieldUpdater consumerIndexUpdater =
        AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "consumerIndex");

    public final static AtomicIntegerFieldUpdater blockingTasksInBufferUpdater =
        AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "blockingTasksInBuffer");

    /**
     * Retrieves and removes the task at the head of the queue, or returns null if it is empty.
     */
    public final Task pollBuffer() {
        while (true) {
            int consumerIndex = consumerIndexUpdater.get(this);
            int producerIndex = producerIndexUpdater.get(this);

            // Fast check if queue is empty
            if (producerIndex - consumerIndex == 0)
                return null;

            // 128 is a power of two, so the mask gives the slot even after the index wraps; e.g.
            // index 130 is slot 2.
            int index = consumerIndex & WorkQueueKt.MASK;
            // Claiming the index first gives this slot to one consumer; a loser retries with fresh
            // indices.
            if (consumerIndexUpdater.compareAndSet(this, consumerIndex, consumerIndex + 1)) {
                Task value = buffer.getAndSet(index, null);
                // Null means tryExtractFromTheMiddle() already took the task; the index is spent and the loop continues.
                if (value != null) {
                    if (value.taskContext.getTaskMode() == TasksKt.TASK_PROBABLY_BLOCKING) {
                        // Decrement the count of blocking tasks in the buffer
                        blockingTasksInBufferUpdater.decrementAndGet(this);
                    }
                    return value;
                }
            }
        }
    }

    /**
     * Tries to add the task to the buffer.
     *
     * @return null if the task was added, or the given task if the buffer was full
     */
    public final Task addLast(Task task) {
        // Full at 127 tasks, one below the array length.
        if (bufferSize() == 127)
            return task; // No space in the buffer right now

        if (task.taskContext.getTaskMode() == TasksKt.TASK_PROBABLY_BLOCKING) {
            // Increment the count of blocking tasks in the buffer
            blockingTasksInBufferUpdater.incrementAndGet(this);
        }

        int index = producerIndexUpdater.get(this) & WorkQueueKt.MASK;
        // Wait until a concurrent poll has cleared this slot
        while (buffer.get(index) != null) {
            Thread.yield();
        }
        // The slot is written before producerIndex advances, so a consumer that sees the new index
        // finds the task.
        buffer.lazySet(index, task);
        producerIndexUpdater.incrementAndGet(this);
        return null;
    }

    /**
     * Returns the current number of tasks in the buffer; it may change concurrently.
     */
    public final int bufferSize() {
        return producerIndexUpdater.get(this) - consumerIndexUpdater.get(this);
    }

    /*
     * If `blockingOnly` is `true`, then this method will return the blocking task at the index or null.
     * If `blockingOnly` is `false`, then this method will return the non-blocking task at the index or null.
     */
    public final Task tryExtractFromTheMiddle(int index, boolean blockingOnly) {
        int slot = index & WorkQueueKt.MASK;
        Task v = buffer.get(slot);
        // Parsed as (mode == 1) == blockingOnly.
        if (v != null && v.taskContext.getTaskMode() == TasksKt.TASK_PROBABLY_BLOCKING == blockingOnly) {
            // Only one remover wins; consumerIndex stays put, so pollBuffer() later finds this slot empty.
            if (buffer.compareAndSet(slot, v, null)) {
                if (blockingOnly) {
                    // Decrement the count of blocking tasks in the buffer
                    blockingTasksInBufferUpdater.decrementAndGet(this);
                }
                return v;
            }
        }
        return null;
    }
}
