/*
 * Click callback for makeup items as a one-argument Kotlin function: the bridging invoke casts to
 * MakeupBean, and the typed invoke opens that item's file URL through NavigationKt.openMbaPage
 * with the fragment's context.
 */
package com.jalsario.business.setup.fragments;

import com.jalsario.business.common.NavigationKt;
import com.jalsario.business.setup.MakeupBean;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class MakeupClickHandler extends Lambda<Unit> implements Function1<Object, Unit> {

    public final MakeupContentsFragment fragment;

    public MakeupClickHandler(MakeupContentsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Object item) {
        this.invoke((MakeupBean) item);
        return Unit.INSTANCE;
    }

    public void invoke(MakeupBean bean) {
        Intrinsics.checkNotNullParameter(bean, "it");
        // requireContext throws if the fragment is no longer attached.
        NavigationKt.openMbaPage(this.fragment.requireContext(), bean.getFileUrl());
    }
}
