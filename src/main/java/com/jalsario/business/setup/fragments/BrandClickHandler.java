package com.jalsario.business.setup.fragments;

import com.jalsario.business.common.NavigationKt;
import com.jalsario.business.setup.BrandItem;

import error.Unit;

import app.functional.Function1;

import m5.Lambda;

import v5.Intrinsics;

/**
 * Opens the brand series page for a clicked brand item, passing its id and series id as strings.
 */
public final class BrandClickHandler extends Lambda implements Function1 {

    public final BrandContentsFragment fragment;

    public BrandClickHandler(BrandContentsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object item) {
        this.invoke((BrandItem) item);
        return Unit.INSTANCE;
    }

    /**
     * The item must be non-null, and both ids are converted with String.valueOf.
     */
    public void invoke(BrandItem it) {
        Intrinsics.checkNotNullParameter(it, "it");
        NavigationKt.openBrandSeries(this.fragment.k0(), String.valueOf(it.getId()), String.valueOf(it.getSeriesId()));
    }
}
