/*
 * Style function for the share button: a 1-unit stroke in color_c28af9, one fill color -1, radius
 * 34 and corner flags 15. It keeps the TextView only to resolve the stroke color from its context.
 */
package com.jalsario.business.edit.fragments;

import android.widget.TextView;

import com.jalsario.smartcam.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import drawable.DrawableSpec;

public final class ShareButtonStyle extends Lambda implements Function1 {
    public final TextView view;

    public ShareButtonStyle(TextView tv) {
        super(1);
        this.view = tv;
    }

    @Override
    public Object invoke(Object obj) {
        DrawableSpec drawableSpec = (DrawableSpec) obj;
        Intrinsics.checkNotNullParameter(drawableSpec, "$this$drawable");
        // Resolved from the held view's context each time the function is invoked.
        drawableSpec.strokeColor = view.getContext().getColor(R.color.color_c28af9);
        drawableSpec.strokeWidth = 1.0f;
        drawableSpec.colors = new int[]{-1};
        drawableSpec.radius = 34.0f;
        drawableSpec.cornerFlags = 15;
        return Unit.INSTANCE;
    }
}
