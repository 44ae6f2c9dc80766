/*
 * Builds a vertical strip of two horizontal RecyclerViews: a fixed 46 dp upper row and a
 * wrap-content lower row below it. It keeps a record of the adapter given to each row. setAdapter
 * both attaches an adapter to one of the two rows and records it in the matching field.
 */
package com.jalsario.business.edit.widgets;

import util.DimensionUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class TabContainerView extends LinearLayout {
    public final RecyclerView upperView;
    public final RecyclerView lowerView;
    public RecyclerView.Adapter<?> upperAdapter;
    public RecyclerView.Adapter<?> lowerAdapter;

    public TabContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        // upper recyclerView
        {
            // The upper row has a fixed 46 dp height. The lower row wraps its content.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.dpToPxInt(context, 46f));

            RecyclerView recyclerView = new RecyclerView(context);
            // Fixed size lets RecyclerView skip a re-layout of itself when only its items change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            TabContainerView.this.addView(recyclerView, lp);
            this.upperView = recyclerView;
        }

        // lower recyclerView
        {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setHasFixedSize(true);
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            TabContainerView.this.addView(recyclerView, lp);
            this.lowerView = recyclerView;
        }
    }

    public final RecyclerView getLowerView() {
        return this.lowerView;
    }

    public final RecyclerView.Adapter<?> getUpperAdapter() {
        return this.upperAdapter;
    }

    public final RecyclerView getUpperView() {
        return this.upperView;
    }

    /**
     * Only stores the field; it does not attach the adapter to upperView, which setAdapter does.
     */
    public final void setUpperAdapter(RecyclerView.Adapter<?> adapter) {
        this.upperAdapter = adapter;
    }

    public final RecyclerView.Adapter<?> getLowerAdapter() {
        return this.lowerAdapter;
    }

    public final void setLowerAdapter(RecyclerView.Adapter<?> adapter) {
        this.lowerAdapter = adapter;
    }

    public final void setAdapter(RecyclerView view, RecyclerView.Adapter<?> adapter) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        view.setAdapter(adapter);
        // Identity decides which field is updated. A RecyclerView that is neither row still gets
        // the adapter, but neither field changes.
        if (Intrinsics.areEqual(view, this.upperView)) {
            this.upperAdapter = adapter;
        } else if (Intrinsics.areEqual(view, this.lowerView)) {
            this.lowerAdapter = adapter;
        }
    }
}
