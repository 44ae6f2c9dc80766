/*
 * Draws a horizontal level scale for one skin feature, split into levelCount equal cells with the
 * cell at index level highlighted. onMeasure fixes the height, the outline bounds and itemWidth,
 * and onDraw relies on those values. onDraw draws one of two layouts: an outlined bar with
 * dividers, a filled selected cell, icons decoded on demand and a name under each cell; or, for
 * the spot-location type, a thin filled line with a dot and a name per cell. In both layouts the
 * indicator bitmap sits over the selected cell. The level names resolve lazily from type, so type
 * must be set before the first lookup.
 */
package com.jalsario.business.skin.views;


import kotlin.Lazy;
import kotlin.LazyKt;

import util.DimensionUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.jalsario.smartcam.R;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

/**
 * 展示皱纹，斑点，纹理等数据
 */
public final class SkinFeatureView extends View {

    public final int typeOfSkinTexture = 1;
    public final int typeOfSpot = 2;
    public final int typeOfDarkCircle = 3;
    public final int typeOfSpotLocation = 4;
    /**
     * Half the stroke width, since the stroke is 2 * gap, and also the amount by which cells are
     * shifted left and the bounds are inset.
     */
    public final int gap = DimensionUtils.dpToPx(this.getContext(), 1f);
    public final Paint paint;
    public final Rect bounds;
    /**
     * Number of cells, with 4 as the default. It must not exceed the length of the level-name
     * array, because onDraw reads names at indexes 0 to levelCount - 1.
     */
    public int levelCount = 4;
    public final int barTop = DimensionUtils.dpToPx(this.getContext(), 11f);
    /**
     * Holds one entry per cell, aligned by index. Entry 0 is a -1 placeholder because cell 0 never
     * draws an icon.
     */
    public int[] iconIds;
    public int itemWidth;
    /**
     * Must be assigned before the first level-name lookup, because levelNames caches the array
     * chosen for the type current at that moment.
     */
    public int type = 0;
    /**
     * Index of the highlighted cell. The starting value of 1 is also the name shown by
     * getLevelString before any setLevel call.
     */
    public int level = 1;
    /**
     * Keyed by cell index rather than resource id, so each icon is decoded once and then reused on
     * later draws.
     */
    public SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>(this.levelCount);
    public final Rect iconRect = new Rect();
    public final int iconSize = DimensionUtils.dpToPx(this.getContext(), 21f);
    /**
     * SRC_IN with opaque white keeps each icon pixel's alpha and paints it white, so the selected
     * icon shows as a white silhouette.
     */
    public final PorterDuffColorFilter selectedFilter = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
    public final Rect indicatorRect = new Rect();
    public final Bitmap indicatorBitmap;
    public final int dotSize = DimensionUtils.dpToPx(this.getContext(), 7f);

    public final int textBottom = DimensionUtils.dpToPx(this.getContext(), 2f);
    public final int selectedColor = -14935012;
    public final int unselectedColor = -5592406;
    public final Paint textPaint;
    public final String[] defaultLevelNames = {
            this.getContext().getString(R.string.featureLeve0),
            this.getContext().getString(R.string.featureLeve1),
            this.getContext().getString(R.string.featureLeve2),
            this.getContext().getString(R.string.featureLeve3)};
    /**
     * Evaluated once, on the first getLevelArray call. Spot location gets five names to match its
     * five cells, and every other type gets the four defaults.
     */
    public final Lazy levelNames = LazyKt.lazy(new Function0<String[]>() {
        @Override
        public String[] invoke() {
            String[] names;
            if (type == getTypeOfSpotLocation()) {
                names = new String[]{getContext().getString(R.string.featureLeve4),
                        getContext().getString(R.string.featureLeve5),
                        getContext().getString(R.string.featureLeve6),
                        getContext().getString(R.string.featureLeve7),
                        getContext().getString(R.string.featureLeve8)};
            } else {
               names = defaultLevelNames;
            }
            return names;
        }
    });

    public SkinFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");

        this.paint = new Paint();
        this.bounds = new Rect();

        Paint levelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        levelTextPaint.setTextSize(DimensionUtils.dpToPx(context, 13f));
        levelTextPaint.setTextAlign(Paint.Align.CENTER);

        this.textPaint = levelTextPaint;
        // type is still 0 here, so the icons start as the wrinkles set. A caller that changes type
        // must also replace iconIds.
        this.iconIds = this.iconsForType(this.type);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth((float) this.gap * 2f);
        // This style is picked with type 0. onDraw sets the style itself on every pass, so this
        // choice does not carry over.
        this.paint.setStyle(this.type == this.getTypeOfSpotLocation() ? Paint.Style.FILL : Paint.Style.STROKE);
        this.paint.setColor(-4027655);
        Bitmap indicator = BitmapFactory.decodeResource(context.getResources(), R.mipmap.skin_report_indicator);
        Intrinsics.checkNotNullExpressionValue(indicator, "decodeResource(...)");

        this.indicatorBitmap = indicator;
    }

    private final String[] getLevelArray() {
        return (String[]) this.levelNames.getValue();
    }

    /**
     * Type 0 and the texture, spot and dark-circle codes each get four ids. Any other value, spot
     * location included, gets an empty array.
     */
    public final int[] iconsForType(int featureType) {

        return featureType == 0 ? new int[]{-1, R.mipmap.wrinkles_1, R.mipmap.wrinkles_2, R.mipmap.wrinkles_3}
                : (featureType == typeOfSkinTexture ? new int[]{-1, R.mipmap.skin_texture_1, R.mipmap.skin_texture_2, R.mipmap.skin_texture_3}
                : (featureType == typeOfSpot ? new int[]{-1, R.mipmap.spot_density_1, R.mipmap.spot_density_2, R.mipmap.spot_density_3}
                : (featureType == typeOfDarkCircle ? new int[]{-1, R.mipmap.dark_circles_1, R.mipmap.dark_circles_2, R.mipmap.dark_circles_3}
                : new int[0])));
    }

    /**
     * Reading the names here triggers the lazy lookup if it has not run yet.
     */
    final public String getLevelString() {
        String levelName = this.getLevelArray()[this.level];
        Intrinsics.checkNotNullExpressionValue(levelName, "get(...)");
        return levelName;
    }

    final public int getTypeOfDarkCircle() {
        return typeOfDarkCircle;
    }

    final public int getTypeOfSkinTexture() {
        return typeOfSkinTexture;
    }

    final public int getTypeOfSpot() {
        return typeOfSpot;
    }

    final public int getTypeOfSpotLocation() {
        return typeOfSpotLocation;
    }

    /**
     * Code 0 has no field of its own. iconsForType maps it to the wrinkles icons, and onDraw
     * places its icons upward from barTop.
     */
    final public int getTypeOfWinkles() {
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // An empty icon array means an unknown type, so nothing is drawn. Spot location also has
        // no icons but draws dots instead.
        boolean noIcons = this.iconIds.length == 0;
        if (noIcons && this.type != this.typeOfSpotLocation) {
            return;
        }

        if (canvas != null) {
            if (this.type == this.typeOfSpotLocation) {
                // Spot location: level dots on a filled bar instead of icon cells
                this.paint.setStyle(Paint.Style.FILL);
                // The line starts just under the dots (barTop + dotSize) and is 2 * gap tall.
                float lineTop = (float) this.barTop + this.dotSize;
                canvas.drawRect(0.0F, lineTop, this.getWidth(), lineTop + this.gap * 2, this.paint);
                int count = this.levelCount;

                for (int index = 0; index < count; ++index) {
                    // Example: with itemWidth 100 and gap 3, cell 2 starts at 197.
                    int itemLeft = this.itemWidth * index - this.gap;
                    if (index == this.level) {
                        // The rectangle is cached and is emptied by onMeasure and setLevel, so it
                        // is recomputed only after a layout pass or a level change.
                        if (this.indicatorRect.width() == 0) {
                            // The shift binds after the subtraction, so this is (itemWidth -
                            // bitmap width) / 2. Example: cell width 100 and an indicator 40 wide
                            // give 30, plus itemLeft.
                            int indicatorLeft = (this.itemWidth - this.indicatorBitmap.getWidth() >> 1) + itemLeft;
                            this.indicatorRect.set(indicatorLeft, 0, this.indicatorBitmap.getWidth() + indicatorLeft, this.indicatorBitmap.getHeight());
                        }

                        canvas.drawBitmap(this.indicatorBitmap, null, this.indicatorRect, this.paint);
                    }

                    // The dot is centred in its cell with its top at barTop, and its radius is
                    // half of dotSize.
                    canvas.drawCircle(this.itemWidth / 2 + itemLeft, this.barTop + (this.dotSize >> 1), this.dotSize >> 1, this.paint);
                    String item = this.getLevelArray()[index];
                    this.textPaint.setColor(index == this.level ? this.selectedColor : this.unselectedColor);
                    // Each name is centred in its cell with its baseline textBottom above the
                    // bottom edge of the view.
                    canvas.drawText(item, 0, item.length(), this.itemWidth / 2 + itemLeft, (float) this.getHeight() - this.textBottom, this.textPaint);
                }
            } else {
                this.paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(this.bounds, this.paint);
                int dividerCount = this.levelCount - 1;

                for (int index = 0; index < dividerCount; ++index) {
                    // There are levelCount - 1 inner dividers. With 4 cells they fall at itemWidth
                    // * 1, 2 and 3, minus gap.
                    float left = this.itemWidth * (index + 1) - this.gap;
                    canvas.drawLine(left, (float) this.barTop - this.gap, left, this.bounds.bottom, this.paint);
                }

                int count = this.levelCount;

                for (int index = 0; index < count; ++index) {
                    float left = this.itemWidth * index - this.gap;
                    if (this.level == index) {
                        this.paint.setStyle(Paint.Style.FILL);
                        // The fill spans the selected cell from the bar top to the bottom of
                        // bounds. The style stays FILL for the rest of this pass.
                        canvas.drawRect(left, (float) this.barTop - this.gap, (index + 1) * this.itemWidth - this.gap, this.bounds.bottom, this.paint);
                        int indicatorOffset = this.itemWidth - this.indicatorBitmap.getWidth() >> 1;
                        if (this.indicatorRect.width() == 0) {
                            float indicatorLeft = indicatorOffset + left;
                            this.indicatorRect.set((int) indicatorLeft, 0, (int) (indicatorLeft + this.indicatorBitmap.getWidth()), this.indicatorBitmap.getHeight());
                        }

                        canvas.drawBitmap(this.indicatorBitmap, null, this.indicatorRect, this.paint);
                    }

                    // the first cell has no icon
                    if (index != 0) {
                        // The filter is cleared again after the icon is drawn, so later fills and
                        // text in this pass are not tinted white.
                        this.paint.setColorFilter(this.level == index ? this.selectedFilter : null);
                        Bitmap icon = this.bitmapCache.get(index);
                        if (icon == null) {
                            icon = BitmapFactory.decodeResource(this.getResources(), this.iconIds[index]);
                            this.bitmapCache.put(index, icon);
                            Intrinsics.checkNotNullExpressionValue(icon, "apply(...)");
                        }

                        int horizontalOffset = this.itemWidth - icon.getWidth() >> 1;
                        // Half the difference between iconSize and the icon height. Type 0
                        // subtracts it from barTop and the other types add it.
                        int verticalOffset = this.iconSize - icon.getHeight() >> 1;
                        int iconLeft = this.itemWidth * index + horizontalOffset;
                        int iconTop;
                        if (this.type == 0) {
                            iconTop = this.barTop - verticalOffset;
                        } else {
                            iconTop = this.barTop + verticalOffset;
                        }

                        this.iconRect.set(iconLeft, iconTop, icon.getWidth() + iconLeft, icon.getHeight() + iconTop);
                        canvas.drawBitmap(icon, null, this.iconRect, this.paint);
                        this.paint.setColorFilter(null);
                    }

                    String item = this.getLevelArray()[index];
                    this.textPaint.setColor(index == this.level ? this.selectedColor : this.unselectedColor);
                    canvas.drawText(item, 0, item.length(), (float) this.itemWidth / 2 + left, (float) this.getHeight() - this.textBottom, this.textPaint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode, and the height is fixed per type.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize;
        if (this.type == this.typeOfSpotLocation) {
            // The spot-location height is dots plus line plus barTop, then 19dp more for the text
            // row.
            int contentHeight = this.gap * 2 + this.dotSize + this.barTop;
            heightSize = DimensionUtils.dpToPx(this.getContext(), 19f) + contentHeight;
        } else {
            heightSize = DimensionUtils.dpToPx(this.getContext(), 51f);
        }

        this.setMeasuredDimension(widthSize, heightSize);
        // The outline starts one gap in from the left and the bar top. Its bottom leaves 19dp plus
        // a gap for the names.
        this.bounds.set(this.gap, this.barTop - this.gap, widthSize - (this.gap << 1),
                heightSize - DimensionUtils.dpToPx(this.getContext(), 19f) - this.gap);
        // Integer division, so leftover pixels stay unused. Example: 1003 / 4 gives cells 250
        // wide.
        this.itemWidth = widthSize / this.levelCount;
        // Emptied so the next onDraw places the indicator using the new itemWidth.
        this.indicatorRect.setEmpty();
    }

    final public void setLevel(int level) {
        // Levels at or past the number of names are ignored and the current level stays.
        if (this.getLevelArray().length <= level) {
            return;
        }

        this.level = level;
        // The indicator has to move to the new cell, so its cached rectangle is cleared before the
        // redraw.
        this.indicatorRect.setEmpty();
        this.invalidate();
    }
}
