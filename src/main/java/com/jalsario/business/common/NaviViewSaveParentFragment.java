package com.jalsario.business.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base that keeps its root view across view re-creation when shouldRetainView() returns true, and
 * runs initView only once per view.
 */
public abstract class NaviViewSaveParentFragment extends BaseFragment {

    public View cachedView;
    public boolean initialized;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        if (cachedView == null) {
            View view = inflater.inflate(getLayoutId(), container, false);
            if (shouldRetainView()) {
                cachedView = view;
            }
            return view;
        }

        // A retained view still attached to an old parent must be detached first, or adding it to
        // the new container throws IllegalStateException.
        ViewGroup parent = cachedView != null ? (ViewGroup) cachedView.getParent() : null;
        if (parent != null) {
            parent.removeView(cachedView);
        }
        return cachedView;
    }

    public abstract int getLayoutId();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // A retained view is initialized once; a re-created view that was not retained gets
        // initView again.
        if (!initialized || view != cachedView) {
            hashCode();
            initView(view, savedInstanceState);
            initialized = true;
        }
    }

    public abstract void initView(View view, @Nullable Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        cachedView = null;
        super.onDestroy();
    }

    public boolean shouldRetainView() {
        return false;
    }
}
