/*
 * Forwards each stream operation to a wrapped stream. When a read or skip fails, the IOException
 * is stored in failure and then rethrown unchanged, so it can still be inspected after the
 * caller's catch block. Instances are reused through the shared POOL: release clears both fields
 * and queues the object. wrapped must be set before any stream method is called, because each one
 * dereferences it directly.
 */
package app.support;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * An {@link InputStream} that delegates all calls to the wrapped {@link InputStream} instance
 * and remembers the last {@link IOException} thrown while reading or skipping.
 * 
 * Released instances are put back into {@link #POOL}.
 */
public final class RecycledInputStream extends InputStream {
    /**
     * ArrayDeque is not thread-safe, so release offers to POOL only while holding the queue's own
     * monitor.
     */
    public static final Queue<RecycledInputStream> POOL = new ArrayDeque<>(0);

    public InputStream wrapped;
    public IOException failure;

    public void release() {
        // Both fields are cleared before the object enters the pool, so a reused instance starts
        // with no stream and no stale failure.
        failure = null;
        wrapped = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    @Override
    public void close() throws IOException {
        // Unlike the reads and skip, close, mark, reset and available let exceptions pass without
        // recording them in failure.
        wrapped.close();
    }

    @Override
    public void mark(int readlimit) {
        wrapped.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            return wrapped.read();
        } catch (IOException exception) {
            failure = exception;
            throw exception;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return wrapped.read(buffer);
        } catch (IOException exception) {
            failure = exception;
            throw exception;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            return wrapped.read(buffer, byteOffset, byteCount);
        } catch (IOException exception) {
            failure = exception;
            throw exception;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            return wrapped.skip(byteCount);
        } catch (IOException exception) {
            failure = exception;
            throw exception;
        }
    }
}
