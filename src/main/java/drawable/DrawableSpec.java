package drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * Configuration holder for building a {@link GradientDrawable}.
 */
public final class DrawableSpec {
    /** Background colors - single entry = solid fill, multiple = gradient */
    public int[] colors;
    /** Stroke color (null = no stroke) */
    public Integer strokeColor;
    /** Stroke width (0 = no stroke) */
    public float strokeWidth;
    /** Corner radius */
    public float radius;
    /** Corner bits: 1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left; 0 rounds every corner */
    public int cornerFlags;
    /** Gradient orientation (only used when colors.length > 1) */
    public GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
    /** Color resource ids (resolved into colors[] when colors is null) */
    public int[] gradientColors;
}
