/*
 * A ConstraintLayout that takes part in nested scrolling as a child, forwarding each nested-scroll
 * call to a NestedScrollingChildHelper. Its own touch gestures go through a ScrollTouchHandler
 * built on the same helper, so gestures on this layout can be dispatched up to a scrolling parent.
 * Every helper call uses type 0, the touch type.
 */
package com.jalsario.business.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;



import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import app.ui.anim.ScrollTouchHandler;

public final class ConstraintLayoutImpChild extends ConstraintLayout implements NestedScrollingChild {
    /**
     * Holds the nested-scroll state shared by the overrides below and by touchHelper.
     */
    public final NestedScrollingChildHelper nestedHelper;
    public final ScrollTouchHandler touchHelper;

    /** Constructor for ConstraintLayoutImpChild.
     * @param context  The context.
     * @param attributeSet The AttributeSet.
     */
    public ConstraintLayoutImpChild(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        NestedScrollingChildHelper nestedScrollParent = new NestedScrollingChildHelper(this);
        nestedScrollParent.setNestedScrollingEnabled(true);
        this.nestedHelper = nestedScrollParent;
        // Takes the helper as an argument, so it must be built after nestedHelper is assigned.
        this.touchHelper = new ScrollTouchHandler(this.nestedHelper);
    }

    @Override // android.view.View
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override // android.view.View
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override // android.view.View
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override // android.view.View
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override // android.view.View
    public boolean hasNestedScrollingParent() {
        // 0 is ViewCompat.TYPE_TOUCH; the no-type View methods here all map to the touch type.
        return this.nestedHelper.hasNestedScrollingParent(0);
    }

    @Override // android.view.View
    public boolean isNestedScrollingEnabled() {
        return this.nestedHelper.isNestedScrollingEnabled();
    }

    @Override // android.view.View
    public void setNestedScrollingEnabled(boolean enabled) {
        this.nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override // android.view.View
    public boolean startNestedScroll(int axes) {
        // Pairs with stopNestedScroll below, which ends the same touch-type scroll.
        return this.nestedHelper.startNestedScroll(axes, 0);
    }

    @Override // android.view.View
    public void stopNestedScroll() {
        this.nestedHelper.stopNestedScroll(0);
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Whether the layout steals a gesture from its children is left entirely to touchHelper.
        return this.touchHelper.onInterceptTouchEvent(ev);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        this.touchHelper.onTouchEvent(event);
        // Always true, so the layout keeps getting the rest of a gesture even when no child took
        // the down event.
        return true;
    }
}
