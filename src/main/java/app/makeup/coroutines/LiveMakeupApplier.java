/*
 * Builds the beauty style for the live camera from the shared live makeup context and sends it,
 * together with a filter type and intensity, to the camera engine. Face feature values become a
 * JSON object, and the beauty configs of the primary and secondary bundles are merged. Face
 * intensities are then added to matching keys, capped at 100, and the result becomes the payload
 * passed to setMakeupStyle. The filter type and intensity come from the primary bundle's filter,
 * unless the layoutAdapter pair overrides them. Nothing happens when the context or its state is
 * missing, and any exception is rethrown unchecked.
 */
package app.makeup.coroutines;

import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;
import arcsoft.pssg.engineapi.MirrorEngine;

import app.beauty.BeautyConfig;
import app.beauty.FeatureItem;
import app.beauty.MakeupBundle;
import com.jalsario.business.common.WeakObjectCache;
import com.jalsario.business.edit.MakeupFilter;
import com.jalsario.business.edit.makeup.viewmodel.LiveMakeupModel;
import app.makeup3.LiveMakeupContext;
import app.feature.LiveFeatureType;
import app.makeup2.MakeupParams;

import java.text.MessageFormat;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Holds a single static helper and keeps no state of its own.
 */
public final class LiveMakeupApplier {
    /**
     * Merges the face feature intensities into the current beauty config and applies
     * the result to the live camera.
     */
    public static final void applyLiveMakeup() {
        try {
            WeakObjectCache weakObjectCache = WeakObjectCache.INSTANCE;
            // The context is looked up in the shared WeakObjectCache map under
            // "liveMakeupContext"; when it is absent, the method returns without doing anything.
            LiveMakeupContext liveMakeupContext = (LiveMakeupContext) WeakObjectCache.map.get("liveMakeupContext");
            if (liveMakeupContext != null) {
                MakeupParams makeupParams = liveMakeupContext.state;
                if (makeupParams != null) {
                    FeatureItem[] featureItemArr = makeupParams.faceParameters;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(featureItemArr, "<this>");
                    // The quoted braces are literal, so {0} is the only placeholder; a feature
                    // value of 35 yields {"Enable":true,"Intensity":35}.
                    MessageFormat messageFormat = new MessageFormat("  '{'\"Enable\":true,\"Intensity\":{0}'}' ");
                    JSONObject jSONObject = new JSONObject();
                    for (FeatureItem featureItem : featureItemArr) {
                        // Each feature must be a LiveFeatureType. If two features map to the same
                        // key, put keeps the last one.
                        String jsonFeatureKey = app.feature.LiveFeatureKeys.jsonKey((LiveFeatureType) featureItem.feature);
                        String format = messageFormat.format(new Integer[]{Integer.valueOf(featureItem.value)});
                        jSONObject.put(jsonFeatureKey, new JSONObject(format));
                    }
                    String faceJson = jSONObject.toString();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(faceJson, "toString(...)");
                    byte[] bytes = faceJson.getBytes(kotlin.text.Charsets.UTF_8);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    BeautyConfig faceBeauty = new BeautyConfig(bytes);
                    // The defaults are intensity 0 and no filter type; they change only when the
                    // primary bundle's filter has an APL id, or when layoutAdapter is set.
                    Object intensity = 0;
                    MakeupBundle primaryParams = makeupParams.primaryParams;
                    Object aplId;
                    BeautyConfig beautyConfig;
                    if (primaryParams != null) {
                        MakeupFilter makeupFilter = primaryParams.filter;
                        if (makeupFilter != null && (aplId = makeupFilter.getAplId()) != null) {
                            intensity = primaryParams.intensity;
                        } else {
                            aplId = null;
                        }
                        // This config is built from the primary bundle's beauty payload, or is
                        // null when that bundle has no beauty.
                        beautyConfig = primaryParams.beauty != null ? new BeautyConfig(primaryParams.beauty.payload) : null;
                    } else {
                        beautyConfig = null;
                        aplId = null;
                    }
                    // When the primary config exists, the secondary beauty is merged into it (null
                    // is passed when there is no secondary bundle). Otherwise the secondary beauty
                    // alone is used.
                    if (beautyConfig != null) {
                        MakeupBundle secondaryParams = makeupParams.secondaryParams;
                        beautyConfig.merge(secondaryParams != null ? secondaryParams.beauty : null);
                    } else {
                        MakeupBundle secondaryParams = makeupParams.secondaryParams;
                        if (secondaryParams != null) {
                            beautyConfig = secondaryParams.beauty != null ? new BeautyConfig(secondaryParams.beauty.payload) : null;
                        } else {
                            beautyConfig = null;
                        }
                    }
                    // This snapshot is taken before faceBeauty is merged in, so the sums below add
                    // each face value to the bundle value only once.
                    JSONObject finalBeautyJson = beautyConfig != null ? beautyConfig.toJsonObject() : new JSONObject();
                    if (beautyConfig != null) {
                        beautyConfig.merge(faceBeauty);
                    } else {
                        // With no bundle beauty at all, the face config stands alone, so
                        // beautyConfig is non-null from here on.
                        beautyConfig = faceBeauty;
                    }
                    MessageFormat messageFormat2 = new MessageFormat("  '{'\"Enable\":true,\"Intensity\":{0}'}' ");
                    JSONObject faceBeautyJson = faceBeauty.toJsonObject();
                    Iterator<String> keys = faceBeautyJson.keys();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
                    // A face key missing from the bundle JSON is copied as is. For a shared key,
                    // the intensities are summed and capped at 100: for example, bundle 20 plus
                    // face 30 gives 50, and bundle 70 plus face 45 gives 100. The rebuilt entry
                    // holds only Enable and Intensity, so any other field of the bundle entry is
                    // dropped.
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject jsonObject = finalBeautyJson.optJSONObject(key);
                        JSONObject beauty = faceBeautyJson.getJSONObject(key);
                        if (jsonObject == null) {
                            kotlin.jvm.internal.Intrinsics.checkNotNull(beauty);
                        } else {
                            // Face intensity adds to the existing one, capped at 100
                            int optInt = jsonObject.optInt("Intensity", 0);
                            String combined = messageFormat2.format(new Integer[]{Integer.valueOf(Math.min(beauty.optInt("Intensity", 0) + optInt, 100))});
                            beauty = new JSONObject(combined);
                        }
                        finalBeautyJson.put(key, beauty);
                    }
                    String finalJson = finalBeautyJson.toString();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(finalJson, "toString(...)");
                    byte[] bytes2 = finalJson.getBytes(kotlin.text.Charsets.UTF_8);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes2, "this as java.lang.String).getBytes(charset)");
                    // The computed JSON replaces whatever payload the merges left, and it is this
                    // payload that reaches setMakeupStyle.
                    beautyConfig.payload = bytes2;
                    // When present, layoutAdapter overrides both the filter type and the
                    // intensity, even if the primary bundle supplied a filter.
                    app.banner.MutablePair layoutAdapter = makeupParams.layoutAdapter;
                    if (layoutAdapter != null) {
                        aplId = layoutAdapter.first;
                        intensity = layoutAdapter.second;
                    }
                    WeakObjectCache weakObjectCache2 = WeakObjectCache.INSTANCE;
                    // The context is read again; if it has gone since the first lookup, the built
                    // style is not applied.
                    LiveMakeupContext liveMakeupContext2 = (LiveMakeupContext) WeakObjectCache.map.get("liveMakeupContext");
                    if (liveMakeupContext2 != null) {
                        LiveMakeupModel liveMakeupModel = liveMakeupContext2.liveMakeupModel;
                        // liveMakeupModel must have been initialised; otherwise this throws.
                        if (liveMakeupModel == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("liveMakeupModel");
                            throw null;
                        }
                        liveMakeupModel.setMakeupStyle(beautyConfig.payload);
                        // intensity must be a Number and aplId an APLFilterType or null, including
                        // when they come from layoutAdapter; any other type throws
                        // ClassCastException.
                        int intValue = ((Number) intensity).intValue();
                        APLFilterPublic.APLFilterType type = (APLFilterPublic.APLFilterType) aplId;
                        if (type == null) {
                            type = APLFilterPublic.APLFilterType.APLFilterTypeUnknown;
                        }
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
                        MirrorEngine mirrorEngine = liveMakeupModel.cameraManager.mirrorEngine();
                        // If the engine or its intensity behaviour is null, the style set above
                        // stays applied but the intensity is not sent.
                        APLFilterPublic.APLFilterIntensityBehavior aPLFilterIntensityBehavior = (APLFilterPublic.APLFilterIntensityBehavior) (mirrorEngine != null ? mirrorEngine.createEditBehaviorWithType(APLFilterPublic.APLFilterEditItemType.APLFilterEditItemIntensity) : null);
                        if (aPLFilterIntensityBehavior != null) {
                            aPLFilterIntensityBehavior.setIntensityValue(intValue, type);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged. The
        // method never returns; its RuntimeException return type only lets the caller write throw.
        throw (T) thrown;
    }
}
