/*
 * Serves a BrandSeriesFragment both as a fragment-result listener and as a LiveData observer. For
 * results, resultType picks the handler: 1 reacts to the actions actionTakePhoto and setTitle,
 * while any other value reacts to featureSelectFragmentGLImageViewHeightMinus by shrinking the GL
 * view. As an observer it takes a Triple of two numbers and a BeautyConfig, rescales the config's
 * copy, raises nine feature intensities in its JSON and sends the UTF-8 bytes to the fragment's
 * preview model. Unset fragment views or an unset model throw
 * UninitializedPropertyAccessException.
 */
package app.fragment;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Observer;

import app.beauty.BeautyConfig;
import app.beauty.FeatureItem;
import app.feature.LiveFeatureType;
import kotlin.jvm.internal.Intrinsics;

import com.jalsario.business.edit.fragments.BrandSeriesFragment;
import com.jalsario.business.edit.makeup.viewmodel.LivePreviewViewModel;

import kotlin.Triple;

import java.text.MessageFormat;

import kotlin.text.Charsets;

import org.json.JSONObject;

public final class BrandSeriesResultListener implements Observer, FragmentResultListener {
    /**
     * Chooses the onFragmentResult branch only; onChanged ignores it.
     */
    public final int resultType;
    public final BrandSeriesFragment fragment;

    public BrandSeriesResultListener(BrandSeriesFragment fragment, int resultType) {
        this.resultType = resultType;
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        BrandSeriesFragment owner;
        switch (resultType) {
            case 1:
                owner = fragment;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(requestKey, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(bundle, "bundle");
                String actionName = bundle.getString("action");
                // A missing action is silently ignored in this branch, while the default branch
                // throws IllegalArgumentException for it.
                if (actionName != null) {
                    // Each case label is the string's hash, and equals then confirms the exact
                    // name; unknown actions break out and return without effect.
                    switch (actionName.hashCode()) {
                        case -154201003:
                            if (!actionName.equals("actionTakePhoto")) break;
                            LivePreviewViewModel previewViewModel = owner.previewModel;
                            if (previewViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("previewModel");
                                throw null;
                            }
                            previewViewModel.getMakeupProcessor().takePicture();
                            return;
                        case 1405084438:
                            if (!actionName.equals("setTitle")) break;
                            TextView textView = owner.titleText;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("titleView");
                                throw null;
                            }
                            // A bundle without data sets an empty title.
                            String title = bundle.getString("data", "");
                            textView.setText(title);
                            return;
                    }
                }
                return;
            default:
                owner = fragment;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(requestKey, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(bundle, "bundle");
                String action = bundle.getString("action");
                if (action == null) {
                    throw new IllegalArgumentException("action is null");
                }
                switch (action.hashCode()) {
                    case -857488432:
                        if (action.equals("featureSelectFragmentGLImageViewHeightMinus")) {
                            GLSurfaceView glSurfaceView = owner.glImageView;
                            if (glSurfaceView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("glImageView");
                                throw null;
                            }
                            ViewGroup viewGroup = (ViewGroup) glSurfaceView.getParent();
                            // If the view has no parent nothing changes. Example: a parent height
                            // of 1200 and a bundle value of 300 give a view height of 900; a
                            // missing int reads as 0, which keeps the parent's height.
                            if (viewGroup != null) {
                                int height = viewGroup.getHeight() - bundle.getInt("featureSelectFragmentGLImageViewHeightMinus");
                                GLSurfaceView glImageView = owner.glImageView;
                                if (glImageView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("glImageView");
                                    throw null;
                                }
                                glImageView.getLayoutParams().height = height;
                                // requestLayout is needed for the changed LayoutParams height to
                                // be applied.
                                glImageView.requestLayout();
                            }
                        }
                }
        }
    }

    @Override
    public void onChanged(Object value) {
        try {
            BrandSeriesFragment owner = fragment;
            Triple pair = (Triple) value;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            // The first two Triple elements are cast to Number and the third to BeautyConfig, so
            // any other shape throws ClassCastException.
            Number base = (Number) pair.getFirst();
            Number max = (Number) pair.getSecond();
            BeautyConfig configVal = ((BeautyConfig) pair.getThird()).copy();
            configVal.rescaleIntensity(base.intValue(), max.intValue());
            // Each item pairs a feature with the amount added to whatever intensity the config
            // already has for it.
            FeatureItem[] buffingList = {new FeatureItem(LiveFeatureType.Slender, 60), new FeatureItem(LiveFeatureType.SkinSoft, 60), new FeatureItem(LiveFeatureType.SkinWhite, 50), new FeatureItem(LiveFeatureType.BlackEyeRemove, 50), new FeatureItem(LiveFeatureType.EyeLarge, 30), new FeatureItem(LiveFeatureType.EyeWhite, 30), new FeatureItem(LiveFeatureType.TeethWhite, 40), new FeatureItem(LiveFeatureType.NoseEnhance, 0), new FeatureItem(LiveFeatureType.LipSize, 0)};
            JSONObject configStyle = configVal.toJsonObject();
            // In MessageFormat the quoted braces are literal and {0} takes the intensity,
            // producing {"Enable":true,"Intensity":N}.
            MessageFormat format = new MessageFormat("  '{'\"Enable\":true,\"Intensity\":{0}'}' ");
            // The bound 9 is the length of buffingList.
            for (int i = 0; i < 9; i++) {
                FeatureItem entry = buffingList[i];
                // The key's existing object is replaced, not merged, so any other fields it held
                // are dropped. Example: SkinSoft at Intensity 50 becomes 100, since 50 + 60 is
                // capped at 100; with no entry it becomes 60.
                JSONObject existing = configStyle.optJSONObject(app.feature.LiveFeatureKeys.jsonKey((LiveFeatureType) entry.getFeatureType()));
                configStyle.put(app.feature.LiveFeatureKeys.jsonKey((LiveFeatureType) entry.getFeatureType()), new JSONObject(format.format(new Integer[]{Integer.valueOf(existing == null ? entry.getDefaultIntensity() : Math.min(existing.optInt("Intensity", 0) + entry.getDefaultIntensity(), 100))})));
            }
            String json = configStyle.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            byte[] bytes = json.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            // The payload is set on the copy, and the same bytes go to the preview model.
            configVal.payload = bytes;
            LivePreviewViewModel previewViewModel = owner.previewModel;
            if (previewViewModel != null) {
                previewViewModel.setMakeupStyle(bytes);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("previewModel");
                throw null;
            }
        } catch (Throwable thrown) {
            // A JSONException from put or from the JSONObject constructor, and any other
            // throwable, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original throwable propagates; the
        // RuntimeException return type only lets the caller write throw.
        throw (T) thrown;
    }
}
