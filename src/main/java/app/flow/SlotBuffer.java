package app.flow;

import error.n_2;

import coroutine.context.d_2;

import y5.b_2;

public final class SlotBuffer extends b_2 {

    public long index = -1L;
    public d_2<? super n_2> continuation;

    @Override
    public boolean a(Object o) {
        ChannelSegment segment = (ChannelSegment) o;

        // An index of -1 marks the slot free. A slot already holding an index refuses a second
        // claim.
        if (index >= 0) return false;

        long i = segment.sequence;
        // Keeps the segment's limit at or below every sequence claimed by a slot.
        if (i < segment.limit) {
            segment.limit = i;
        }

        index = i;

        return true;
    }

    public d_2[] b(Object o) {
        ChannelSegment segment = (ChannelSegment) o;

        long x;
        // Read before the reset so takeContinuations gets the sequence this slot held.
        x = index;
        index = -1L; // 初值恢复

        continuation = null;

        return segment.takeContinuations(x);

    }
}
