/*
 * Sets a DrawableSpec to a single colour taken from the item, with a 4.0 radius and corner flags
 * 15, and MakeupItemAdapter builds the colour swatch of an item from it.
 */
package app.makeup.ui;

import com.jalsario.business.edit.dao.MakeupItem;

import drawable.DrawableSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ItemBackgroundStyle extends Lambda<Unit> implements Function1<DrawableSpec, Unit> {
    public final MakeupItem item;

    public ItemBackgroundStyle(MakeupItem item) {
        super(1);
        this.item = item;
    }

    @Override
    public Unit invoke(DrawableSpec spec) {
        Intrinsics.checkNotNullParameter(spec, "$this$drawable");

        // the item id holds the swatch colour
        spec.colors = new int[]{this.item.getId()};
        // The radius and flags match the placeholder and import styles, so swatches and icons
        // share one tile shape.
        spec.radius = 4.0F;
        spec.cornerFlags = 15;
        return Unit.INSTANCE;
    }
}
