package com.jalsario.business.setup;

import base.Unit;

import com.jalsario.business.common.NavigationKt;

import app.functional.Function1;

import internal.Lambda;

/**
 * On a product tap, opens the product's file URL through openMbaPage, using the hosting fragment's
 * k0().
 */
public final class ProductClickAction extends Lambda implements Function1 {
    public final MainContentsFragment fragment;

    public ProductClickAction(MainContentsFragment mainContentsFragment) {
        super(1);
        this.fragment = mainContentsFragment;
    }

    @Override // app.functional.Function1
    public Object invoke(Object obj) {
        ShowProduct showProduct = (ShowProduct) obj;
        NavigationKt.openMbaPage(this.fragment.k0(), showProduct.getFileUrl());
        return Unit.INSTANCE;
    }
}
