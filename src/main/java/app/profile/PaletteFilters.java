package app.profile;

import androidx.palette.graphics.Palette;

/**
 * The swatch filter used when picking makeup colours out of face regions. Palette's own default
 * filter also drops colours near the red "I line" (hue 10 to 37 degrees, low saturation), which is
 * where skin, lip and brow tones sit; this filter keeps them and drops only near-black and
 * near-white swatches.
 */
public final class PaletteFilters {
    private static final float BLACK_MAX_LIGHTNESS = 0.05f;
    private static final float WHITE_MIN_LIGHTNESS = 0.95f;

    public static final Palette.Filter DEFAULT = new Palette.Filter() {
        @Override
        public boolean isAllowed(int rgb, float[] hsl) {
            return hsl[2] > BLACK_MAX_LIGHTNESS && hsl[2] < WHITE_MIN_LIGHTNESS;
        }
    };

    private PaletteFilters() {
    }

    public static Palette.Filter getDefaultFilter() {
        return DEFAULT;
    }
}
