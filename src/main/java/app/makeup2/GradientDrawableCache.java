package app.makeup2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.HashMap;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import drawable.DrawableBuilder;

public final class GradientDrawableCache {
    public final HashMap<String, GradientDrawable> drawableCache;

    public GradientDrawableCache() {
        this.drawableCache = new HashMap<>(4);
    }

    /**
     * Provides a `GradientDrawable` instance based on the given color, stroke width, and radius,
     * or null if the color cannot be parsed. Bits 2 and 4 of `defaultFlags` select the default
     * stroke width and radius.
     */
    public static GradientDrawable getOrCreateDrawable(GradientDrawableCache cache, String color, int strokeWidth, float radius, int defaultFlags) {
        // Flag 2 replaces any stroke width passed in with 12, and flag 4 replaces the radius with
        // 4.0f.
        if ((defaultFlags & 2) != 0) {
            strokeWidth = 12;
        }

        if ((defaultFlags & 4) != 0) {
            radius = 4.0f;
        }

        Objects.requireNonNull(cache);
        Intrinsics.checkNotNullParameter(color, "color");
        Integer parsedColor = null;

        // Any parse failure leaves parsedColor null, so the method returns null instead of
        // throwing.
        try {
            parsedColor = Color.parseColor(color);
        } catch (Exception ignored) {}

        if (parsedColor == null) {
            return null;
        } else {
            int colorInt = parsedColor;

            // Example: "red" with stroke width 12 and radius 4.0 gives "red_12_4.0". "red" and
            // "#FF0000" are separate entries even though they parse to the same colour.
            String cacheKey = color + "_" + strokeWidth + "_" + radius;
            var cachedDrawable = cache.drawableCache.get(cacheKey);
            if (cachedDrawable == null) {
                cachedDrawable = DrawableBuilder.build(new GradientDrawableInitializer(colorInt, radius, strokeWidth));
                cache.drawableCache.put(cacheKey, cachedDrawable);
            }

            return cachedDrawable;
        }
    }

}
