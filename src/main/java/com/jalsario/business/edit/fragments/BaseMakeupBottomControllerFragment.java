/*
 * Base for bottom control panels in makeup editing. When its view is created, it gives the panel,
 * or a chosen child view, a white background, with rounded corners when the height offset is
 * positive. It can also report the panel's height to the parent fragment manager under
 * "featureSelectFragmentKey". Subclasses change this by overriding getTargetViewId,
 * getHeightOffset and isHeightReported. The two helpers work on the EditSessionState stored in
 * WeakObjectCache under "photoMakeupContext", and do nothing to it when none is stored.
 */
package com.jalsario.business.edit.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;

import com.jalsario.business.common.BaseFragment;
import com.jalsario.business.common.WeakObjectCache;

import kotlin.Unit;
import drawable.DrawableBuilder;
import drawable.DrawableSpec;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import app.makeup3.EditSessionState;

public class BaseMakeupBottomControllerFragment extends BaseFragment {
    /**
     * The same value serves as the corner radius and as the amount subtracted from the reported
     * height.
     */
    public final int defaultHeightOffset = 20;
    public final boolean reportsHeight = true;

    public static void releaseMakeupContext$default(BaseMakeupBottomControllerFragment fragment, boolean destroyImage, boolean cloneImage, int mask, Object marker) {
        // Only bit 2 matters here: it defaults cloneImage to false, while destroyImage is always
        // passed through.
        fragment.releaseMakeupContext(destroyImage, (mask & 2) != 0 ? false : cloneImage);
    }

    public boolean isHeightReported() {
        return this.reportsHeight;
    }

    public int getHeightOffset() {
        return this.defaultHeightOffset;
    }

    public int getTargetViewId() {
        // 0 means the whole root view is styled and measured; a subclass can return a child id
        // instead.
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // If the returned id is not in the layout, findViewById gives null and the check below
        // fails.
        final View targetView = getTargetViewId() == 0 ? view : view.findViewById(getTargetViewId());
        Intrinsics.checkNotNullExpressionValue(targetView, "findViewById(...)");
        // White background shaped by the height offset
        final class RoundedBackground extends Lambda implements Function1 {
            RoundedBackground() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                DrawableSpec spec = (DrawableSpec) o;
                Intrinsics.checkNotNullParameter(spec, "$this$drawable");
                spec.colors = new int[]{-1};
                // With the default offset of 20, the corner radius is 20.
                spec.radius = BaseMakeupBottomControllerFragment.this.getHeightOffset();
                spec.cornerFlags = 3;
                return Unit.INSTANCE;
            }
        }
        // An offset of 0 or less gives plain white with square corners.
        targetView.setBackground(getHeightOffset() > 0 ? DrawableBuilder.build(new RoundedBackground()) : new ColorDrawable(-1));
        if (isHeightReported()) {
            // The listener removes itself after the first layout, so the height is reported once
            // each time the view is created.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new FeatureHeightLayoutListener(view, this, targetView));
        }
    }

    /**
     * destroyImage takes priority over cloneImage. With cloneImage, the shared image is replaced
     * by its copy before the session is destroyed. With neither flag, the image is left as it is.
     * Setting makeupSession to null means a second call does not destroy the session again.
     */
    public final void releaseMakeupContext(boolean destroyImage, boolean cloneImage) {
        WeakObjectCache weakObjectCache = WeakObjectCache.INSTANCE;
        EditSessionState editSessionState = (EditSessionState) WeakObjectCache.map.get("photoMakeupContext");
        if (editSessionState != null) {
            if (destroyImage) {
                editSessionState.getFeatureSelectShareImage().destroyData();
            } else if (cloneImage) {
                RawImage cloneRawImg = editSessionState.getFeatureSelectShareImage().cloneRawImg();
                Intrinsics.checkNotNullExpressionValue(cloneRawImg, "cloneRawImg(...)");
                editSessionState.setFeatureSelectShareImage(cloneRawImg);
            }
            APLMakeupPublic.APLMakeupSession makeupSession = editSessionState.makeupSession;
            if (makeupSession != null) {
                makeupSession.destroySelf();
            }
            editSessionState.makeupSession = null;
        }
    }

    /**
     * A null rawImage keeps the current image but still asks the parent to redraw through
     * "actionFreshGlImageView".
     */
    public final void refreshImage(RawImage rawImage) {
        WeakObjectCache weakObjectCache = WeakObjectCache.INSTANCE;
        EditSessionState editSessionState = (EditSessionState) WeakObjectCache.map.get("photoMakeupContext");
        if (editSessionState == null) {
            return;
        }
        if (rawImage != null) {
            editSessionState.setFeatureSelectShareImage(rawImage);
        }
        Bundle bundle = new Bundle();
        bundle.putString("action", "actionFreshGlImageView");
        getParentFragmentManager().setFragmentResult("featureSelectFragmentKey", bundle);
    }
}
