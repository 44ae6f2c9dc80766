package app.util.range;

public final class IntRange extends IntProgression {

    public static final IntRange NONE = null;

    public static final IntRange EMPTY;



    public IntRange(int first, int last) {
        super(first, last, 1);
    }
    static {

        // EMPTY is 1..0, and it is empty because first is greater than last.
        EMPTY = new IntRange(1, 0);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // All empty ranges are equal whatever their bounds, so 1..0 equals 5..2. hashCode
            // returns -1 for every empty range to match.
            if (isEmpty() && ((IntRange) other).isEmpty()) {
                return true;
            }
            int i = this.first;
            IntRange intRange = (IntRange) other;
            if (i == intRange.first && this.last == intRange.last)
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
            // For example, 2..5 hashes to 2 * 31 + 5 = 67. Large bounds wrap around silently in
            // int arithmetic.
            i = this.first * 31 + this.last;
        }
        return i;
    }

    @Override
    public boolean isEmpty() {
        return (this.first > this.last);
    }

    @Override
    public String toString() {
        // The bounds are printed even for an empty range, for example "1..0".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.first);
        stringBuilder.append("..");
        stringBuilder.append(this.last);
        return stringBuilder.toString();
    }
}
