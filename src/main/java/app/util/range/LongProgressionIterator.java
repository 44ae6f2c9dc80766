/*
 * Walks a long progression from first to last by step, one value per nextLong. Iteration ends when
 * the returned value equals last, so last must be reachable from first by adding step.
 */
package app.util.range;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongProgressionIterator extends LongIterator {
    public final long end;
    public boolean hasNextValue;
    public long nextValue;
    public final long step;

    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.end = last;
        boolean notEmpty = true;
        // Empty when the step moves away from last: with a positive step, first above last;
        // otherwise, first below last.
        if ((step > 0L) ?
                (first > last) : (first < last))
            notEmpty = false;
        this.hasNextValue = notEmpty;
        this.nextValue = this.hasNextValue ? first : last;
    }

    @Override
    public long nextLong() {
        long l = this.nextValue;
        // Reaching end returns it once and clears the flag; e.g. 0, 4, 2 yields 0, 2, 4, then a
        // further call throws. An empty iterator starts at end and throws at once.
        if (l == this.end) {
            if (this.hasNextValue) {
                this.hasNextValue = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.nextValue = l + this.step;
        }
        return l;
    }

    @Override
    public boolean hasNext() {
        return this.hasNextValue;
    }
}
