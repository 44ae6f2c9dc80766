/*
 * Does the same as MakeupClickHandler for ShowProduct items in MeContentFragment: the bridging
 * invoke casts the argument, and the typed invoke opens the product's file URL with the fragment's
 * context.
 */
package com.jalsario.business.setup.fragments;

import com.jalsario.business.common.NavigationKt;
import com.jalsario.business.setup.ShowProduct;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class ProductClickHandler extends Lambda implements Function1 {

    public final MeContentFragment fragment;

    public ProductClickHandler(MeContentFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object item) {
        this.invoke((ShowProduct) item);
        return Unit.INSTANCE;
    }

    public void invoke(ShowProduct it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // requireContext throws if the fragment is detached.
        NavigationKt.openMbaPage(this.fragment.requireContext(), it.getFileUrl());
    }
}
