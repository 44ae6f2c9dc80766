package b6;

import kotlinx.coroutines.scheduling.SchedulerTimeSource;

public final class e_2 extends SchedulerTimeSource {
    /**
     * Single shared instance; this class adds no state of its own.
     */
    public static final e_2 a = new e_2();

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
