/*
 * Scheduler time source backed by System.nanoTime and shared through INSTANCE; its values only
 * measure elapsed time.
 */
package b6;

import kotlinx.coroutines.scheduling.SchedulerTimeSource;

public final class NanoTimeSource extends SchedulerTimeSource {
    public static final NanoTimeSource INSTANCE = new NanoTimeSource();

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
