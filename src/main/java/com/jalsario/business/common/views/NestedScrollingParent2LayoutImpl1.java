/*
 * Lays out a top view, a tab layout and a view pager in a vertical linear layout. Nested vertical
 * scrolling from a child first collapses or expands the top view by scrolling this layout, before
 * the child scrolls its own content. onSizeChanged measures the top view's height including its
 * vertical margins, and scrollTo keeps scrollY within 0 and that height. onMeasure sizes the pager
 * so that the tabs plus the pager fill the whole view once the top view is hidden. The three views
 * must be set through their setters before the first measure or size change.
 */
package com.jalsario.business.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hfy.nested_scrolling_layout2.NestedScrollingParent2Layout;

public class NestedScrollingParent2LayoutImpl1 extends NestedScrollingParent2Layout {
    public View topView;
    public View viewPager;
    public View tabLayout;

    public int topViewHeight;

    public NestedScrollingParent2LayoutImpl1(Context context) {
        this(context, null);
    }

    public NestedScrollingParent2LayoutImpl1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollingParent2LayoutImpl1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        //上滑时先收起顶部布局，下滑且子视图已到顶部时先展开顶部布局
        boolean hideTop = dy > 0 && getScrollY() < topViewHeight;
        // Content can be pulled back down only when the child cannot scroll further up, so the
        // child reaches its own top before the header reappears.
        boolean showTop = dy < 0 && getScrollY() >= 0 && !target.canScrollVertically(-1);

        if (hideTop || showTop) {
            // scrollBy goes through the clamped scrollTo below. For example, topViewHeight 300,
            // scrollY 280 and dy 50 scroll only to 300.
            scrollBy(0, dy);
            consumed[1] = dy;
        }

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        //子视图未消费的下滑距离，让顶部布局显示出来
        if (dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Only vertical nested scrolls are accepted, so horizontal pager swipes never reach these
        // callbacks.
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // The pager height is this layout's height minus the tab height. The second measure pass
        // applies the new layout params.
        layoutParams.height = getMeasuredHeight() - tabLayout.getMeasuredHeight();

        viewPager.setLayoutParams(layoutParams);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cast assumes topView's layout params are MarginLayoutParams.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) topView.getLayoutParams();
        int topMarginHeight = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
        topViewHeight = topView.getMeasuredHeight() + topMarginHeight;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > topViewHeight) {
            y = topViewHeight;
        }
        super.scrollTo(x, y);
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setTabLayout(View tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setViewPager(View viewPager) {
        this.viewPager = viewPager;
    }
}
