/*
 * Reads a text appearance style into fields and applies it to a TextPaint, loading a custom font
 * when the style names one. The constructor reads two styleables and recycles both.
 * resolveTypeface picks a fallback from the family name or the generic family. fetchFont loads the
 * font resource and reports through a TextAppearanceFontCallback. applyToPaint sets the fallback
 * at once and reapplies the loaded font when it arrives. typeface and fontResolved are shared
 * between these steps and the asynchronous font callback.
 */
package app.typography;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class TextAppearance {
    public final ColorStateList textColor;
    public final String familyName;

    public float textSize;
    public final float letterSpacing;
    public Typeface typeface;

    public final float shadowRadius;
    public final float shadowDx;
    public final float shadowDy;

    public final ColorStateList shadowColor;

    public final int textStyle;
    /**
     * Set when a font load finishes, whether it succeeds or fails, or when there is no font
     * resource; after that, fetchFont reports the stored typeface at once.
     */
    public boolean fontResolved = false;

    public final int fontFamily;
    public final int fontId;

    public final boolean hasLetterSpacing;

    public TextAppearance(Context context, int id) {
        TypedArray array = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
        // The indices are positions within the styleable array; a missing size gives 0.
        this.textSize = array.getDimension(0, 0.0f);
        this.textColor = ResourceHelper.getColorStateList(context, array, 3);
        ResourceHelper.getColorStateList(context, array, 4);
        ResourceHelper.getColorStateList(context, array, 5);
        this.textStyle = array.getInt(2, 0);
        this.fontFamily = array.getInt(1, 1);

        // Index 12 wins when present; otherwise index 10 supplies both the font resource id and
        // the family name string.
        int fontFamilyResId = 12;
        if (!array.hasValue(fontFamilyResId)) {
            fontFamilyResId = 10;
        }
        this.fontId = array.getResourceId(fontFamilyResId, 0);
        this.familyName = array.getString(fontFamilyResId);

        array.getBoolean(14, false);

        this.shadowColor = ResourceHelper.getColorStateList(context, array, 6);
        this.shadowDx = array.getFloat(7, 0f);
        this.shadowDy = array.getFloat(8, 0f);
        this.shadowRadius = array.getFloat(9, 0f);
        array.recycle();
        // Letter spacing comes from a second styleable. hasLetterSpacing records whether it was
        // set, so that applyFontToPaint leaves the paint's spacing alone otherwise.
        TypedArray letterSpacingArray = context.obtainStyledAttributes(id, R.styleable.MaterialTextAppearance);
        this.hasLetterSpacing = letterSpacingArray.hasValue(0);
        this.letterSpacing = letterSpacingArray.getFloat(0, 0f);
        letterSpacingArray.recycle();
    }

    public void fetchFont(Context context, TextAppearanceFontCallback callback) {
        // resolveTypeface runs first so that the immediate path can report a non-null typeface.
        resolveTypeface();
        if (this.fontId == 0) {
            this.fontResolved = true;
        }
        if (this.fontResolved) {
            // isCached true tells the receiver that this typeface came without a load.
            callback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            ResourcesCompat.FontCallback resourcesCompatResult = new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrieved(Typeface fontTypeface) {
                    // The loaded font is combined with textStyle and stored, so later calls return
                    // it without loading again.
                    TextAppearance.this.typeface = Typeface.create(fontTypeface, TextAppearance.this.textStyle);
                    TextAppearance.this.fontResolved = true;
                    callback.onFontRetrieved(TextAppearance.this.typeface, false);
                }

                @Override
                public void onFontRetrievalFailed(int reason) {
                    TextAppearance.this.fontResolved = true;
                    callback.onFontRetrievalFailed(reason);
                }
            };
            // A restricted context does not load the font; code -4 is passed to
            // resourcesCompatResult.callbackFailAsync instead.
            if (context.isRestricted()) {
                // fontResolved stays false on this path, so the next fetchFont call tries again.
                resourcesCompatResult.callbackFailAsync(-4, null);
                return;
            }
            TypedValue typedValue = new TypedValue();
            ResourcesCompat.getFont(context, this.fontId, resourcesCompatResult, null);
        } catch (Resources.NotFoundException e) {
            // Both catches mark the font resolved, so a failing font is not retried; reason 1
            // marks a missing resource and -3 marks any other error.
            this.fontResolved = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e2) {
            Log.d("TextAppearance", "Error loading font " + this.familyName, e2);
            this.fontResolved = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    public void applyToPaint(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        resolveTypeface();
        applyFontToPaint(textPaint, this.typeface);
        // The fallback typeface is applied first so the paint is usable right away; the wrapper
        // reapplies the loaded font to the same paint when it arrives.
        fetchFont(context, new AppearanceFontCallback(this, textPaint, callback));
        ColorStateList colorStateList = this.textColor;
        int colorForState = 0;
        // The color is chosen for the paint's drawableState, falling back to the list's default
        // color, or to a fixed constant when no text color was set.
        textPaint.setColor(colorStateList != null ? colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor()) : -16777216);
        float radius = this.shadowRadius;
        float dx = this.shadowDx;
        float dy = this.shadowDy;
        ColorStateList colorStateList2 = this.shadowColor;
        if (colorStateList2 != null) {
            // With no shadowColor the shadow color stays 0, while the radius and offsets are still
            // passed.
            colorForState = colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor());
        }
        textPaint.setShadowLayer(radius, dx, dy, colorForState);
    }

    public final void resolveTypeface() {
        Typeface typeface = this.typeface;
        if (typeface == null) {
            String family = this.familyName;
            if (family != null) {
                this.typeface = Typeface.create(family, this.textStyle);
            }
        }
        // Example: with no family name and fontFamily 1, the default read in the constructor, the
        // result is SANS_SERIF with textStyle; values other than 1 to 3 give DEFAULT.
        if (this.typeface == null) {
            int i = this.fontFamily;
            Typeface typefaceDefault = Typeface.DEFAULT;
            if (i == 1) {
                typefaceDefault = Typeface.SANS_SERIF;
            } else if (i == 2) {
                typefaceDefault = Typeface.SERIF;
            } else if (i == 3) {
                typefaceDefault = Typeface.MONOSPACE;
            }
            this.typeface = Typeface.create(typefaceDefault, this.textStyle);
        }
    }

    public void applyFontToPaint(TextPaint textPaint, Typeface typeface) {
        textPaint.setTypeface(typeface);
        // Only the style bits that the typeface lacks are faked. Example: textStyle 3 (bold and
        // italic) with a bold typeface (style 1) gives ~1 & 3 = 2, so there is no fake bold but a
        // skew of -0.25 for italic.
        int style = (~typeface.getStyle()) & this.textStyle;
        textPaint.setFakeBoldText((style & 1) != 0);
        textPaint.setTextSkewX((style & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
