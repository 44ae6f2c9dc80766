package app.support;

import com.bumptech.glide.util.Util;

import java.util.concurrent.Executor;

/**
 * A utility class that holds shared {@link Executor} instances.
 */
public final class ThreadExecutors {
    /**
     * An {@link Executor} instance that hands the work to {@link Util#postOnUiThread(Runnable)}.
     */
    public static final Executor MAIN_EXECUTOR = new Executor() {
        @Override
        public void execute(final Runnable command) {
            // The command is not run here. When and where it runs depends on
            // Util.postOnUiThread.
            Util.postOnUiThread(command);
        }
    };

    /**
     * An {@link Executor} instance that executes the work on the caller thread.
     */
    public static final Executor DIRECT_EXECUTOR = new Executor() {
        @Override
        public void execute(final Runnable command) {
            // Runs synchronously. Any exception from the command reaches the caller of execute().
            command.run();
        }
    };
}
