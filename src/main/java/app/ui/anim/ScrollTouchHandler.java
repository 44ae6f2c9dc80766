/*
 * Turns vertical touch moves into nested pre-scroll dispatches through a
 * NestedScrollingChildHelper. A down event records the start position and begins a vertical nested
 * scroll, a move sends the vertical distance to the parent, and up or cancel stops it.
 * onInterceptTouchEvent decides when to take the gesture and onTouchEvent follows it from then on;
 * both share lastX, lastY and the two reusable arrays.
 */
package app.ui.anim;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.jalsario.business.MakeupApp;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewConfigurationCompat;

public final class ScrollTouchHandler {
    public final int[] consumed;
    public int lastX;
    public int lastY;
    public final NestedScrollingChildHelper parent;
    public final int[] scrollOffset;
    public final int touchSlop;

    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        Integer actionMasked;
        if (motionEvent != null) {
            actionMasked = motionEvent.getActionMasked();
        }
        else {
            actionMasked = null;
        }
        // Action codes 0, 1, 2 and 3 are MotionEvent's down, up, move and cancel. A null event
        // matches none of them, so nothing is done and true is still returned.
        if (actionMasked == null || actionMasked != 0) {
            if (actionMasked == null || actionMasked != 2) {
                if (actionMasked != null && actionMasked == 1 || actionMasked != null && actionMasked == 3) {
                    this.parent.stopNestedScroll(0);
                }
            }
            else {
                // dy is positive when the finger moves up, for example lastY 500 and y 480 give
                // 20. lastY is updated on every move, so dy is measured from the previous event.
                final int dy = this.lastY - (int)motionEvent.getY();
                this.lastY = (int)motionEvent.getY();
                if (this.parent.dispatchNestedPreScroll(0, dy, this.scrollOffset, this.consumed)) {
                    final int offsetY = this.scrollOffset[1];
                }
            }
        }
        else {
            this.lastY = (int)motionEvent.getY();
            // 2 is the vertical scroll axis, so only vertical nested scrolling is requested.
            this.parent.startNestedScroll(2);
        }
        return true;
    }

    // Claims the gesture once a mainly vertical move exceeds the touch slop.
    public final boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        Integer action;
        if (motionEvent != null) {
            action = motionEvent.getAction();
        }
        else {
            action = null;
        }
        if (action == null || action != 0) {
            if (action == null || action != 2) {
                if (action != null && action == 1 || action != null && action == 3) {
                    this.parent.stopNestedScroll(0);
                }
            }
            else {
                // Here lastX and lastY change only on down, so dx and dy are measured from where
                // the finger went down, not from the previous move; for example, a down at y 500
                // followed by a move to y 470 gives dy 30.
                final int dy = this.lastY - (int)motionEvent.getY();
                final int dx = this.lastX - (int)motionEvent.getX();
                if (Math.abs(dy) > this.touchSlop && Math.abs(dx) < Math.abs(dy)) {
                    this.parent.dispatchNestedPreScroll(0, dy, this.scrollOffset, this.consumed);
                    return true;
                }
            }
        }
        else {
            this.lastY = (int)motionEvent.getY();
            this.lastX = (int)motionEvent.getX();
            this.parent.startNestedScroll(2);
        }
        return false;
    }

    public ScrollTouchHandler(final NestedScrollingChildHelper parent) {
        this.parent = parent;
        // The scaled paging touch slop is read once, at construction, from the application's
        // ViewConfiguration.
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(MakeupApp.getApp()));
        this.consumed = new int[2];
        this.scrollOffset = new int[2];
    }
}
