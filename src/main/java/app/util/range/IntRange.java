/*
 * Inclusive int range with step 1, empty when first exceeds last. All empty ranges count as equal
 * and share one hash code, and toString prints first..last.
 */
package app.util.range;

import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {

    public static final IntRange NONE = null;

    public static final IntRange EMPTY;



    public IntRange(int first, int last) {
        super(first, last, 1);
    }
    static {

        // 1..0 has first above last, so it is empty.
        EMPTY = new IntRange(1, 0);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, e.g. 1..0 and 5..2.
            if (isEmpty() && ((IntRange) other).isEmpty()) {
                return true;
            }
            int i = getFirst();
            IntRange intRange = (IntRange) other;
            if (i == intRange.getFirst() && getLast() == intRange.getLast())
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int i;
        if (isEmpty()) {
            i = -1;
        } else {
            // Non-empty ranges hash as first * 31 + last, e.g. 2..5 gives 67; empty ranges give
            // -1, matching equals.
            i = getFirst() * 31 + getLast();
        }
        return i;
    }

    @Override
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
}
