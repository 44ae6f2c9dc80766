/*
 * Per-collector slot for a shared segment. allocateLocked claims the slot at the segment's current
 * sequence and lowers the segment's limit to that value if needed. freeLocked resets the slot and
 * returns the continuations the segment hands back for the released index.
 */
package app.flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot;

public final class SlotBuffer extends AbstractSharedFlowSlot<Object> {

    public long index = -1L;
    public Continuation<? super Unit> continuation;

    @Override
    public boolean allocateLocked(Object o) {
        ChannelSegment segment = (ChannelSegment) o;

        // An index of 0 or more means the slot is already taken, so allocation fails.
        if (index >= 0) return false;

        long i = segment.sequence;
        if (i < segment.limit) {
            segment.limit = i;
        }

        index = i;

        return true;
    }

    public Continuation<Unit>[] freeLocked(Object o) {
        ChannelSegment segment = (ChannelSegment) o;

        long x;
        x = index;
        index = -1L; // 初值恢复

        continuation = null;

        return segment.takeContinuations(x);

    }
}
