/*
 * Global layout listener registered by BaseMakeupBottomControllerFragment. It sends the target
 * view's height minus the fragment's height offset to the parent fragment manager under
 * "featureSelectFragmentKey".
 */
package com.jalsario.business.edit.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

// Reports the bottom panel's height once, after the first layout pass
public final class FeatureHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View anchorView;
    public final View targetView;
    public final BaseMakeupBottomControllerFragment fragment;

    public FeatureHeightLayoutListener(View anchorView, BaseMakeupBottomControllerFragment fragment, View targetView) {
        this.anchorView = anchorView;
        this.fragment = fragment;
        this.targetView = targetView;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first stops later layout passes from sending the height again.
        anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Bundle bundle = new Bundle();
        // For example, a 400-pixel target with offset 20 sends 380, stored under the same name as
        // the action.
        bundle.putInt("featureSelectFragmentGLImageViewHeightMinus", targetView.getHeight() - fragment.getHeightOffset());
        bundle.putString("action", "featureSelectFragmentGLImageViewHeightMinus");
        // When the fragment is no longer added, the result is dropped, because
        // getParentFragmentManager throws once the fragment is detached.
        if (fragment.isAdded()) {
            fragment.getParentFragmentManager().setFragmentResult("featureSelectFragmentKey", bundle);
        }
    }
}
