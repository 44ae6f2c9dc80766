/*
 * A FrameLayout that acts in nested scrolling as both parent and child. It accepts vertical nested
 * scrolls from descendants and passes their pre-scroll and scroll distances up to its own parent
 * through a NestedScrollingChildHelper, so ancestors can consume them. Its own touch gestures go
 * through a ScrollTouchHandler built on the same child helper. It also stores a RecyclerView and a
 * creation listener, which are only kept and handed out here.
 */
package com.jalsario.business.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import app.ui.anim.ScrollTouchHandler;

public final class EmptyRecyclerView extends FrameLayout implements NestedScrollingChild, NestedScrollingParent3 {
    public final ScrollTouchHandler touchHelper;
    public RecyclerView recyclerView;
    public final NestedScrollingParentHelper nestedScrollParentHelper;
    public final NestedScrollingChildHelper nestedHelper;
    /**
     * Stored by its setter; nothing in this class invokes it.
     */
    public Function1<? super RecyclerView, Unit> recycleViewCreateListener;

    /** Constructor for EmptyRecyclerView.
     * @param context The Context.
     */
    public EmptyRecyclerView(Context context) {
        this(context, (AttributeSet) null);
    }

    /** Constructor for EmptyRecyclerView.
     * @param context
     * @param attributeSet
     */
    public EmptyRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The child helper is built and enabled first because touchHelper is constructed from it.
        NestedScrollingChildHelper nestedScrollParent = new NestedScrollingChildHelper(this);
        nestedScrollParent.setNestedScrollingEnabled(true);
        this.nestedHelper = nestedScrollParent;
        NestedScrollingParentHelper nestedScrollParentHelper = new NestedScrollingParentHelper(this);
        setNestedScrollingEnabled(true);
        this.nestedScrollParentHelper = nestedScrollParentHelper;
        this.touchHelper = new ScrollTouchHandler(this.nestedHelper);
    }

    @Override // android.view.ViewGroup
    public int getNestedScrollAxes() {
        // Returns the axes recorded by onNestedScrollAccepted through the parent helper.
        return this.nestedScrollParentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // 2 is SCROLL_AXIS_VERTICAL: axes 3 (both) is accepted, while axes 1 (horizontal only) is
        // refused.
        return (axes & 2) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        this.nestedScrollParentHelper.onNestedScrollAccepted(child, target, axes, type);
        // A touch scroll is already started by touchHelper; a non-touch one is started here.
        if (type == 1) {
            this.nestedHelper.startNestedScroll(axes, type);
        }
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        this.nestedScrollParentHelper.onStopNestedScroll(target, type);
        // Mirrors onNestedScrollAccepted: only a non-touch (type 1) scroll is ended here.
        if (type == 1) {
            this.nestedHelper.stopNestedScroll(type);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Ancestors write what they use into consumed, so the descendant sees the distance taken
        // above it; no window offset is asked for.
        this.nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, null, type);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // The consumed array goes up as well, so ancestors can report how much of the leftover
        // distance they took.
        this.nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Variant without a consumed array, forwarded the same way.
        this.nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type);
    }

    public final void setRecycleViewCreateListener(Function1<? super RecyclerView, Unit> listener) {
        this.recycleViewCreateListener = listener;
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.touchHelper.onInterceptTouchEvent(ev);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        this.touchHelper.onTouchEvent(event);
        return true;
    }
}
