/*
 * Wraps a stream so that, after mark(readlimit), reads and skips stop once readlimit bytes have
 * been taken. Each read or skip first asks clampToLimit how many bytes it may request, then
 * consume subtracts the count the wrapped stream actually returned. Integer.MIN_VALUE in
 * remainingBytes means no mark is active, and reset restores that unlimited state.
 */
package app.support;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} that limits the number of bytes that can be read from the wrapped
 * {@link InputStream} instance after {@link #mark(int)} was called.
 */
public class LimitedInputStream extends FilterInputStream {
    public int remainingBytes = Integer.MIN_VALUE;

    public LimitedInputStream(final InputStream in) {
        super(in);
    }

    public final long clampToLimit(final long byteCount) {
        // Zero bytes left means the marked window is used up. read then reports -1 (end of stream)
        // and skip reports 0. Example: with 5 left, a request for 8 is cut to 5; with no mark, 8
        // passes through.
        if (remainingBytes == 0) return -1;

        return remainingBytes != Integer.MIN_VALUE && byteCount > remainingBytes ? remainingBytes : byteCount;
    }

    @Override
    public int available() throws IOException {
        // With a mark active, available reports at most the bytes still allowed before the limit.
        return remainingBytes == Integer.MIN_VALUE ? super.available() : Math.min(remainingBytes, super.available());
    }

    public final void consume(final long byteCount) {
        // Skipping -1 keeps an end-of-stream result from raising the remaining count by one.
        if (remainingBytes != Integer.MIN_VALUE && byteCount != -1) remainingBytes -= byteCount;
    }

    @Override
    public synchronized void mark(final int readlimit) {
        super.mark(readlimit);
        remainingBytes = readlimit;
    }

    @Override
    public int read() throws IOException {
        final long byteCount = clampToLimit(1);
        if (byteCount == -1) return -1;

        final int result = super.read();
        consume(1);
        return result;
    }

    @Override
    public int read(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {
        final long actualByteCount = clampToLimit(byteCount);
        if (actualByteCount == -1) return -1;

        final int result = super.read(buffer, byteOffset, (int)actualByteCount);
        consume(result);
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        remainingBytes = Integer.MIN_VALUE;
    }

    @Override
    public long skip(final long byteCount) throws IOException {
        final long actualByteCount = clampToLimit(byteCount);
        if (actualByteCount == -1) return 0;

        final long result = super.skip(actualByteCount);
        consume(result);
        return result;
    }
}
