/*
 * Inclusive long range with step 1 and inclusive membership tests. It is empty when first exceeds
 * last; all empty ranges are equal and share one hash code. toString prints first..last.
 */
package app.util.range;

import kotlin.ranges.LongProgression;

public final class LongRange extends LongProgression {
    public boolean contains(long value) {
        // Both bounds are inclusive; on an empty range no value passes both tests, so the result
        // is false.
        return (getFirst() <= value && value <= getLast());
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof LongRange) {
            // Any two empty ranges are equal regardless of their bounds; otherwise both first and
            // last must match.
            if (isEmpty() && ((LongRange) other).isEmpty()) {
                return true;
            }
            long thisBound = getFirst(), otherBound = ((LongRange) other).getFirst();
            if (thisBound == otherBound) {
                thisBound = getLast();
                otherBound = ((LongRange) other).getLast();
                if (thisBound == otherBound)
                    return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash;
        if (isEmpty()) {
            hash = -1;
        } else {
            long first = getFirst(), last = getLast();
            // Each bound is folded to 32 bits by XORing its high half into its low half, like
            // Long.hashCode; e.g. 2..5 gives 31 * 2 + 5 = 67, and empty ranges give -1.
            hash = (int)(31L * (first ^ first >>> 32L) + (last ^ last >>> 32L));
        }
        return hash;
    }

    public boolean isEmpty() {
        return (getFirst() > getLast());
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getFirst());
        stringBuilder.append("..");
        stringBuilder.append(getLast());
        return stringBuilder.toString();
    }

    static {
        new LongRange(1L, 0L);
    }

    public LongRange(long first, long last) {
        super(first, last, 1L);
    }
}
