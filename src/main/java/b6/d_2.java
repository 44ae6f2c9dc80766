package b6;

public final class d_2 extends kotlinx.coroutines.internal.LockFreeTaskQueue<Task> {
    public d_2() {
        // Always passes false to the superclass constructor; callers cannot choose it.
        super(false);
    }
}
