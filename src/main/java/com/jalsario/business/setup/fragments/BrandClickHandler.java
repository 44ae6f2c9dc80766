/*
 * Click callback for brand list items, shaped as a one-argument Kotlin function: the bridging
 * invoke casts its argument to BrandItem and returns Unit, and the typed invoke opens the brand
 * series page for that item.
 */
package com.jalsario.business.setup.fragments;

import com.jalsario.business.common.NavigationKt;
import com.jalsario.business.setup.BrandItem;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class BrandClickHandler extends Lambda<Unit> implements Function1<Object, Unit> {

    public final BrandContentsFragment fragment;

    public BrandClickHandler(BrandContentsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Object item) {
        this.invoke((BrandItem) item);
        return Unit.INSTANCE;
    }

    public void invoke(BrandItem it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Both ids are passed as strings, and requireContext throws if the fragment is no longer
        // attached.
        NavigationKt.openBrandSeries(this.fragment.requireContext(), String.valueOf(it.getId()), String.valueOf(it.getSeriesId()));
    }
}
