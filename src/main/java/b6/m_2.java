package b6;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Ring buffer of 128 tasks. A task whose context mode is 1 counts as blocking.
 */
public final class m_2 {
    public final AtomicReferenceArray<Task> a = new AtomicReferenceArray<>(128);
    private volatile Object lastScheduledTask = null;
    private volatile int producerIndex = 0;
    private volatile int consumerIndex = 0;
    private volatile int blockingTasksInBuffer = 0;

    public final static AtomicReferenceFieldUpdater b =
        AtomicReferenceFieldUpdater.newUpdater(m_2.class, Object.class, "lastScheduledTask");

    public final static AtomicIntegerFieldUpdater c =
        AtomicIntegerFieldUpdater.newUpdater(m_2.class, "producerIndex");

    public final static AtomicIntegerFieldUpdater d =
        AtomicIntegerFieldUpdater.newUpdater(m_2.class, "consumerIndex");

    public final static AtomicIntegerFieldUpdater e =
        AtomicIntegerFieldUpdater.newUpdater(m_2.class, "blockingTasksInBuffer");

    /**
     * Retrieves and removes the task at the head of the queue, or returns null if it is empty.
     */
    public final Task c() {
        while (true) {
            int consumerIndex = d.get(this);
            int producerIndex = c.get(this);

            // Fast check if queue is empty
            if (producerIndex - consumerIndex == 0)
                return null;

            // 128 is a power of two, so the mask gives the slot even after the index wraps; e.g.
            // index 130 is slot 2.
            int index = consumerIndex & 0x7f;
            // Claiming the index first gives this slot to one consumer; a loser retries with fresh
            // indices.
            if (d.compareAndSet(this, consumerIndex, consumerIndex + 1)) {
                Task value = a.getAndSet(index, null);
                // Null means d() already took the task; the index is spent and the loop continues.
                if (value != null) {
                    if (value.taskContext.getTaskMode() == 1) {
                        // Decrement the count of blocking tasks in the buffer
                        e.decrementAndGet(this);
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
    public final Task a(Task task) {
        // Full at 127 tasks, one below the array length.
        if (b() == 127)
            return task; // No space in the buffer right now

        if (task.taskContext.getTaskMode() == 1) {
            // Increment the count of blocking tasks in the buffer
            e.incrementAndGet(this);
        }

        int index = c.get(this) & 0x7f;
        // Wait until a concurrent poll has cleared this slot
        while (a.get(index) != null) {
            Thread.yield();
        }
        // The slot is written before producerIndex advances, so a consumer that sees the new index
        // finds the task.
        a.lazySet(index, task);
        c.incrementAndGet(this);
        return null;
    }

    /**
     * Returns the current number of tasks in the buffer; it may change concurrently.
     */
    public final int b() {
        return c.get(this) - d.get(this);
    }

    /*
     * If `blockingOnly` is `true`, then this method will return the blocking task at the index or null.
     * If `blockingOnly` is `false`, then this method will return the non-blocking task at the index or null.
     */
    public final Task d(int index, boolean blockingOnly) {
        int slot = index & 0x7f;
        Task v = a.get(slot);
        // Parsed as (mode == 1) == blockingOnly.
        if (v != null && v.taskContext.getTaskMode() == 1 == blockingOnly) {
            // Only one remover wins; consumerIndex stays put, so c() later finds this slot empty.
            if (a.compareAndSet(slot, v, null)) {
                if (blockingOnly) {
                    // Decrement the count of blocking tasks in the buffer
                    e.decrementAndGet(this);
                }
                return v;
            }
        }
        return null;
    }
}
