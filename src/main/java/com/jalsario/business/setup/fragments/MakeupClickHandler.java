package com.jalsario.business.setup.fragments;

import com.jalsario.business.common.NavigationKt;
import com.jalsario.business.setup.MakeupBean;

import error.Unit;

import app.functional.Function1;

import m5.Lambda;

import v5.Intrinsics;

/**
 * Opens the page for a clicked makeup item, using that bean's file URL.
 */
public final class MakeupClickHandler extends Lambda implements Function1 {

    public final MakeupContentsFragment fragment;

    public MakeupClickHandler(MakeupContentsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object item) {
        this.invoke((MakeupBean) item);
        return Unit.INSTANCE;
    }

    /**
     * The bean must be non-null, and only its file URL is passed on.
     */
    public void invoke(MakeupBean bean) {
        Intrinsics.checkNotNullParameter(bean, "it");
        NavigationKt.openMbaPage(this.fragment.k0(), bean.getFileUrl());
    }
}
