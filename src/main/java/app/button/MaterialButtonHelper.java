/*
 * Builds and maintains a button background: two MaterialShapeDrawables stacked in a layer list,
 * inset, and wrapped in a RippleDrawable whose mask is a third shape. The public fields hold the
 * style inputs. rebuildBackground reads all of them and creates fresh drawables.
 * setShapeAppearance and updateStroke instead patch the live layers, which they find through
 * getLayerShape and getRippleShape. Every accessor returns null until rebuildBackground has run at
 * least once.
 */
package app.button;

import com.google.android.material.color.MaterialColors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.R;

import com.google.android.material.button.MaterialButton;

import com.google.android.material.ripple.RippleUtils;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

public class MaterialButtonHelper {

    public final MaterialButton button;
    public ShapeAppearanceModel shapeAppearance;

    /**
     * Insets are handed to the InsetDrawable only when the background is built, so changing them
     * alone has no visible effect until rebuildBackground runs.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;

    public int strokeWidth;
    public ColorStateList rippleColor;
    public ColorStateList strokeColor;
    public PorterDuff.Mode tintMode;
    public ColorStateList tintList;
    /**
     * When true, the secondary shape's stroke uses the theme's colorSurface; otherwise that stroke
     * is transparent.
     */
    public boolean useSurfaceColor = false;

    /**
     * Applied to the main shape at the end of each rebuild.
     */
    public int elevation;

    /**
     * Mask layer of the ripple background.
     */
    public Drawable maskDrawable;

    /**
     * Ripple background set on the button; layer 0 is the inset layer list.
     */
    public LayerDrawable rippleLayers;
    public boolean pending;

    /**
     * While set, inset changes do not rebuild the background.
     */
    public boolean needsRebuild = false;

    public boolean suppressUpdate = false;

    public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearanceModel) {
        this.button = button;
        shapeAppearance = shapeAppearanceModel;

    }

    /**
     * With the RippleDrawable built in rebuildBackground, layer 0 is the inset background and
     * layer 1 is the mask passed in, so this returns the mask shape. A third layer, if present, is
     * preferred.
     */
    public Shapeable getRippleShape() {
        if (rippleLayers != null && rippleLayers.getNumberOfLayers() > 1) {
            if (rippleLayers.getNumberOfLayers() > 2) {
                return (Shapeable) rippleLayers.getDrawable(2);
            } else {
                return (Shapeable) rippleLayers.getDrawable(1);
            }
        } else {
            return null;
        }
    }

    public MaterialShapeDrawable getMaterialShape() {
        return getLayerShape(false);
    }

    /**
     * Layer 1 of the inset layer list is the main shape, layer 0 the surface-colored one.
     */
    public final MaterialShapeDrawable getLayerShape(boolean forTransition) {
        if (rippleLayers != null && rippleLayers.getNumberOfLayers() > 0) {

            // Unwrapping the InsetDrawable yields the two-layer list, and the flag selects index 0
            // or 1. The casts hold only for backgrounds built by rebuildBackground.
            InsetDrawable layerDrawable = (InsetDrawable) rippleLayers.getDrawable(0);
            return (MaterialShapeDrawable) ((LayerDrawable) layerDrawable.getDrawable()).getDrawable(!forTransition ? 1 : 0);

        }
        return null;
    }

    public final MaterialShapeDrawable getSecondaryShape() {
        return getLayerShape(true);
    }

    /**
     * The model is stored for future rebuilds and pushed into the main, secondary and mask shapes,
     * so the ripple stays clipped to the same outline. Before any rebuild only the field changes.
     */
    public void setShapeAppearance(ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        if (getMaterialShape() != null) {
            MaterialShapeDrawable materialShapeDrawable = getMaterialShape();
            materialShapeDrawable.setShapeAppearanceModel(shapeAppearance);
            materialShapeDrawable.invalidateSelf();
        }
        if (getSecondaryShape() != null) {
            MaterialShapeDrawable secondaryShapeDrawable = getSecondaryShape();
            secondaryShapeDrawable.setShapeAppearanceModel(shapeAppearance);
            secondaryShapeDrawable.invalidateSelf();
        }
        if (getRippleShape() != null) {
            getRippleShape().setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * Padding is read before the rebuild replaces the background, then shifted by the inset
     * change. For example, with an old insetTop of 6, a new top of 10 and paddingTop 20, the new
     * paddingTop is 24.
     */
    public final void updatePadding(int top, int bottom) {
        int paddingStart = button.getPaddingStart();
        int paddingTop = button.getPaddingTop();
        int paddingEnd = button.getPaddingEnd();
        int paddingBottom = button.getPaddingBottom();
        int oldTop = insetTop;
        int oldBot = insetBottom;
        insetBottom = bottom;
        insetTop = top;
        if (!needsRebuild) { rebuildBackground(); }
        button.setPaddingRelative(paddingStart, paddingTop + top - oldTop, paddingEnd, paddingBottom + bottom - oldBot);
    }

    public final void rebuildBackground() {
        MaterialButton view = button;

        // The main shape carries the tint, tint mode and stroke. Its elevation overlay is
        // initialised with the context so that the later setElevation has effect.
        MaterialShapeDrawable main = new MaterialShapeDrawable(shapeAppearance);
        main.initializeElevationOverlay(view.getContext());
        main.setTintList(tintList);
        if (tintMode != null) {
            main.setTintMode(tintMode);
        }
        main.setStroke(strokeWidth, strokeColor);
        // The minor shape sits at index 0, below the main shape, with a transparent fill, so only
        // its stroke can show.
        MaterialShapeDrawable minor = new MaterialShapeDrawable(shapeAppearance);
        minor.setTint(Color.TRANSPARENT);
        minor.setStroke(strokeWidth,
                    useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT);
        MaterialShapeDrawable mask = new MaterialShapeDrawable(shapeAppearance);
        this.maskDrawable = mask;
        // -1 is opaque white; only the mask's shape matters, because it clips the ripple.
        mask.setTint(-1);

        ColorStateList sanitizedRippleColor = RippleUtils.sanitizeRippleDrawableColor(rippleColor);
        LayerDrawable ripple = new LayerDrawable(new Drawable[] {minor, main });
        Drawable background = new InsetDrawable(ripple, insetLeft, insetTop, insetRight, insetBottom);
        // rippleLayers is assigned inside the call so that getMaterialShape below finds the new
        // main shape.
        view.setBackground(rippleLayers = new RippleDrawable(sanitizedRippleColor, background, maskDrawable));

        MaterialShapeDrawable materialShape = getMaterialShape();
        if (materialShape != null) {
            materialShape.setElevation(elevation);
        }
    }

    /**
     * Only existing layers change, and the secondary stroke is updated only when a main shape
     * exists. Before the first rebuild this does nothing.
     */
    public final void updateStroke() {
        MaterialShapeDrawable materialShape = getMaterialShape();
        MaterialShapeDrawable secondaryShape = getSecondaryShape();
        if (materialShape != null) {
            materialShape.setStroke(strokeWidth, strokeColor);
            if (secondaryShape != null) {
                secondaryShape.setStroke(strokeWidth,
                        useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT);
            }
        }
    }

}
