package com.jalsario.business.setup;

import kotlin.Unit;

import com.jalsario.business.common.NavigationKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * On a product tap, opens the product's file URL through openMbaPage, using the hosting fragment's
 * requireContext().
 */
public final class ProductClickAction extends Lambda implements Function1 {
    public final MainContentsFragment fragment;

    public ProductClickAction(MainContentsFragment mainContentsFragment) {
        super(1);
        this.fragment = mainContentsFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        ShowProduct showProduct = (ShowProduct) obj;
        NavigationKt.openMbaPage(this.fragment.requireContext(), showProduct.getFileUrl());
        return Unit.INSTANCE;
    }
}
