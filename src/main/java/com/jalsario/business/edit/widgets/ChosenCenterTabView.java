/*
 * Builds a horizontal row of text tabs and keeps one tab chosen. The tabs come from two resources
 * named by style attributes: an array of view ids and a string array of equal length.
 * setOnClickListener stores an outer listener instead of making this layout clickable. A tab click
 * goes to that listener first, then recolors the old and new tabs and scrolls the row to center
 * the new one. chosenViewId, keyed into tabViews, is the state that the click handler and
 * setToCenter share.
 */
package com.jalsario.business.edit.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.anim.DispatchRunnable;

import app.util.AppUtils;

import util.DimensionUtils;

import androidx.core.view.ViewConfigurationCompat;

public final class ChosenCenterTabView extends LinearLayout implements View.OnClickListener {

    public final int[] tabIds;
    public final SparseArray<TextView> tabViews = new SparseArray<>(4);
    public int selectedColor = Color.parseColor("#ff7d6c");
    public int normalColor = Color.parseColor("#424242");
    public View.OnClickListener tabClickListener;

    public int chosenViewId;

    public final int getChosenViewId() {
        return chosenViewId;
    }

    @Override
    public void onClick(View v) {

        if (tabClickListener != null) {
            // The outer listener runs before the chosen id changes, so getChosenViewId called
            // inside it still returns the previous tab.
            tabClickListener.onClick(v);
        }
        if (v == null) {
            return;
        }
        TextView lastClickTv = tabViews.get(chosenViewId);
        if (lastClickTv != null) {
            lastClickTv.setTextColor(normalColor);
        }
        TextView clickTv = (TextView) v;

        int cid = clickTv.getId();
        setToCenter(clickTv);
        clickTv.setTextColor(selectedColor);

        ChosenCenterTabView.this.chosenViewId = cid;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        tabClickListener = listener;
    }

    public final void setToCenter() {
        TextView tv = tabViews.get(chosenViewId);
        if (tv == null) {
            return;
        }
        setToCenter(tv);
    }

    private void setToCenter(View view) {
        // padding is the left offset at which the view would sit centered in this layout.
        int padding = (getMeasuredWidth() - view.getWidth()) >> 1;
        if (padding == view.getLeft() && getScrollX() == 0) {
            return;
        }

        int needScroll = padding - view.getLeft();

        // Sets scrollX to view.getLeft() - padding whatever the current scroll. For example, width
        // 1000 and a 100-wide tab at left 600 give padding 450 and needScroll -150, so scrollX
        // ends at 150 and the tab shows at 450.
        scrollBy(-(getScrollX() + needScroll), 0);
    }

    public ChosenCenterTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setDefault(int vid) {
        TextView tv = tabViews.get(vid);
        if (tv != null) {
            setToCenter(tv);
            tv.setTextColor(selectedColor);
            chosenViewId = vid;
        }
    }

    // Marks the second tab as chosen.
    public static void applyDefaultTab(ChosenCenterTabView view) {
        // The view needs at least two tab ids, or this index throws.
        view.setDefault(view.tabIds[1]);
    }

    public ChosenCenterTabView(Context context) {
        this(context, null, 0);
    }


    public ChosenCenterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);

        TypedArray array = context.obtainStyledAttributes(attrs, AppUtils.tabAttrs);

        final int arrayId = 0;
        // The id array comes from the first attribute in AppUtils.tabAttrs and the strings from
        // the second; a missing one throws.
        int resId = array.getResourceId(arrayId, -1);
        if (resId == -1) {
            throw new IllegalStateException("ids property not set");
        }
        TypedArray tArray = getResources().obtainTypedArray(resId);
        tabIds = new int[tArray.length()];

        for (int i = 0, size = tArray.length(); i < size; ++i) {
            // Entries that are not resource references yield id 0.
            tabIds[i] = tArray.getResourceId(i, 0);
        }
        tArray.recycle();


        String[] tabs;
        final int textArr = 1;
        resId = array.getResourceId(textArr, -1);
        if (resId == -1) {
            throw new IllegalStateException("tabsId property not set");
        }
        tabs = getResources().getStringArray(resId);
        if (tabs.length != tabIds.length) {
            throw new IllegalStateException("ids has " + tabIds.length + ", but tabs has " + tabs.length + ", they must be equal");
        }
        array.recycle();

        ViewConfiguration vc = ViewConfiguration.get(context);
        ViewConfigurationCompat.getScaledPagingTouchSlop(vc);

        int margin = (DimensionUtils.dpToPxInt(context, 18F));

        // This single params object, with 18dp side margins, is shared by every tab.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(margin, 0, margin, 0);
        int tabIdIdx = 0;
        for (String tabStr : tabs) {
            TextView tv = new AppCompatTextView(context);
            tv.setId(tabIds[tabIdIdx++]);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setText(tabStr);
            tv.setTextSize(14F);
            tv.setTextColor(normalColor);
            addView(tv, layoutParams);
            // Tabs are keyed by id, so a duplicate id replaces the earlier entry in tabViews.
            tabViews.put(tv.getId(), tv);
            tv.setOnClickListener(ChosenCenterTabView.this);
        }

        postDelayed(new DispatchRunnable(this, 3), 100);

    }



}
