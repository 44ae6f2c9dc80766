/*
 * Horizontal two-label toggle between a filter tab and a makeup tab on a rounded white background,
 * with the filter tab selected at start. Each label routes its clicks to onClick, which ignores
 * the current tab; for the other tab it notifies the listener stored by setOnClickListener, swaps
 * the label colors and records the new selection.
 */
package com.jalsario.business.edit.widgets;

import util.DimensionUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalsario.smartcam.R;

import drawable.DrawableBuilder;

public final class LiveTabCheck extends LinearLayout implements View.OnClickListener {
    public final int inactiveColor;
    public final int activeColor;
    public int selectedId;
    public OnClickListener onTabClickListener;

    public final boolean isLiveMakeupSelected() {
        return selectedId == R.id.live_makeup;
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() != selectedId) {
            if (this.onTabClickListener != null) {
                // The listener runs before selectedId changes, so isLiveMakeupSelected called
                // inside it still reports the previous tab.
                onTabClickListener.onClick(v);
            }
            ((TextView)v).setTextColor(activeColor);
            TextView tx1= findViewById(selectedId);
            if(tx1!=null)
                tx1.setTextColor(inactiveColor);
            this.selectedId = v.getId();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stores the listener instead of making the layout itself clickable; it is called with the
        // clicked label.
        this.onTabClickListener = listener;
    }

    public LiveTabCheck(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        inactiveColor = Color.parseColor("#aaaaaa");
        activeColor = Color.parseColor("#1c1c1c");
        selectedId = R.id.live_filter;
        this.setOrientation(HORIZONTAL);
        this.setLayoutParams(new LayoutParams(DimensionUtils.dpToPx(ctx, 83.0F), DimensionUtils.dpToPx(ctx, 25.0F)));
        this.setBackground(DrawableBuilder.build(LiveTabBackgroundInit.INSTANCE));
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // Each label gets this margin on its inner side and is aligned toward the other, keeping
        // the pair centered with 12 dp between them.
        int margin = DimensionUtils.dpToPx(ctx, 6.0F);
        TextView  tv2 = new AppCompatTextView(ctx);
        tv2.setText(R.string.live_filter);
        tv2.setOnClickListener(this);
        tv2.setId(R.id.live_filter);
        tv2.setTextSize(12.0f);
        tv2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tv2.setTextColor(activeColor);
        MarginLayoutParams mlp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mlp.setMargins(0, 0, margin, 0);
        this.addView(tv2, mlp);
        TextView tx2 = new AppCompatTextView(ctx);
        tx2.setText(R.string.live_makeup);
        tx2.setOnClickListener(this);
        tx2.setId(R.id.live_makeup);
        tx2.setTextSize(12.0f);
        tx2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tx2.setTextColor(inactiveColor);
        mlp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mlp.setMargins(margin, 0, 0, 0);
        this.addView(tx2, mlp);
    }
}
