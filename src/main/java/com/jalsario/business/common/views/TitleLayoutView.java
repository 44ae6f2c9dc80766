package com.jalsario.business.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A title bar holding its buttons (back, right image, right text...) as children. A click
 * listener set on the bar is handed to every child with an id, so one onClick can tell the
 * buttons apart by their ids; the bar itself takes no clicks.
 */
public class TitleLayoutView extends FrameLayout {
    private View.OnClickListener childClickListener;

    public TitleLayoutView(Context context) {
        this(context, null);
    }

    public TitleLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.childClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            applyTo(getChildAt(i));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        applyTo(child);
    }

    private void applyTo(View child) {
        if (child.getId() != View.NO_ID && childClickListener != null) {
            child.setOnClickListener(childClickListener);
        }
    }
}
