/*
 * Function0 that returns the fragment captured at construction. MakeupFragment wraps itself in one
 * so that ViewModelStoreProducer can ask for the store owner only when the view model is first
 * used.
 */
package com.jalsario.business.setup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FragmentProducer extends Lambda implements Function0 {
    public final Fragment fragment;

    public FragmentProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        return fragment;
    }
}
