/*
 * Walks an int progression from first to last by step, one value per nextInt. Iteration ends when
 * the returned value equals last, so last must be reachable from first by adding step.
 */
package app.util.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int end;
    public boolean hasNextValue;
    public int nextValue;
    public final int step;


    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean notEmpty = true;
        // Empty when the step moves away from last: with a positive step, first above last;
        // otherwise, first below last.
        if ((step > 0) ?
                (first > last) : (first < last)) {
            notEmpty = false;
        }
        this.hasNextValue = notEmpty;
        this.nextValue = notEmpty ?
                first : last;
    }


    @Override
    public int nextInt() {
        int i = this.nextValue;
        // Reaching end returns it once and clears the flag; e.g. 1, 3, 1 yields 1, 2, 3, then a
        // further call throws. An empty iterator starts at end with the flag false, so it throws
        // at once.
        if (i == this.end) {
            if (this.hasNextValue) {
                this.hasNextValue = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.nextValue = i + this.step;
        }
        return i;
    }

    @Override
    public boolean hasNext() {
        return this.hasNextValue;
    }
}
