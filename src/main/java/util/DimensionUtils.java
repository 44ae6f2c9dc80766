package util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp/sp to pixel conversions. The overloads without a Context use the system display metrics.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /** dp to px as a float, not rounded. */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /** Same as {@link #dpToPx(float)}. */
    public static float dpToPxFloat(float dp) {
        return dpToPx(dp);
    }

    /** Same as {@link #dpToPx(float)}. */
    public static float dipToPxFloat(float dp) {
        return dpToPx(dp);
    }

    /** Same as {@link #dpToPx(float)}. */
    public static float toPx(float dp) {
        return dpToPx(dp);
    }

    /** dp to px with the context's density, rounded to the nearest int. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** sp to px with the context's scaled density, rounded to the nearest int. */
    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5F);
    }
}
