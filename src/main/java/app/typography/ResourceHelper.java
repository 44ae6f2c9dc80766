/*
 * Reads styled attribute values, preferring the resource an attribute references. The color,
 * drawable and text appearance lookups first take a non-zero resource id from the attribute and
 * resolve it through the Context, falling back to the typed array's own value. The dimension
 * lookup also resolves theme attribute references. The two font scale checks compare the
 * configuration's fontScale with fixed thresholds.
 */
package app.typography;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

public class ResourceHelper {

    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        int resourceId;
        // A missing attribute, or an id of 0 as for an inline color value, skips the Context
        // lookup; the fallback then reads the array directly and may return null.
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            ColorStateList colorStateList = context.getColorStateList(resourceId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup as getColorStateList, but reads the id from attributes.getWrappedTypeArray() and falls back to
     * attributes.getColorStateList(index).
     */
    public static ColorStateList getColorStateListFromWrapper(Context context, TintTypedArray attributes, int index) {
        int resourceId;
        if (attributes.getWrappedTypeArray().hasValue(index) && (resourceId = attributes.getWrappedTypeArray().getResourceId(index, 0)) != 0) {
            ColorStateList colorStateList = context.getColorStateList(resourceId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return attributes.getColorStateList(index);
    }

    public static int getDimensionPixelSize(Context context, TypedArray typedArray, int index, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        // Type 2 marks the value's data as an attribute id. It is resolved against the current
        // theme, and defaultValue is used when the theme gives no dimension for it.
        if (typedArray.getValue(index, typedValue) && typedValue.type == 2) {
            TypedArray themeArray = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
            defaultValue = themeArray.getDimensionPixelSize(0, defaultValue);
            // The temporary TypedArray is recycled before returning; the caller's typedArray is
            // not recycled here.
            themeArray.recycle();
            return defaultValue;
        }
        return typedArray.getDimensionPixelSize(index, defaultValue);
    }

    public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
        int resourceId;
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            // AppCompatResources does the id lookup, and a null result falls back to
            // typedArray.getDrawable.
            Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
            if (drawable != null) {
                return drawable;
            }
        }
        return typedArray.getDrawable(index);
    }

    public static TextAppearance getTextAppearance(Context context, TypedArray typedArray, int index) {
        int resourceId;
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            // Builds a full TextAppearance from the referenced style; a missing or zero id returns
            // null rather than a default.
            return new TextAppearance(context, resourceId);
        }
        return null;
    }

    public static boolean isLargeFontScale(Context context) {
        // For example, a fontScale of 1.3 counts as large and 1.15 does not.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        // 2.0 itself counts, and every extra large scale is also large by the check above.
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
