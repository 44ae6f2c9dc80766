/*
 * A crop item that pairs an item type with a rectangle and has no setter. A change is made through
 * itemWithCropRect, which returns a new item with the same type. Equality and hashing cover both
 * the type and the rectangle.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem;

import android.graphics.Rect;

import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditItemType;

import java.util.Objects;

public class APLIEPMakeupCrop extends APLIEPMakeupItem {
    private Rect rect;


    public APLIEPMakeupCrop(APLImageEffectProcessEditItemType type, Rect rect) {
        super(type);
        this.rect = rect;
    }

    public static APLIEPMakeupCrop createCropItemWith(APLImageEffectProcessEditItemType type, Rect rect) {
        return new APLIEPMakeupCrop(type, rect);
    }

    public APLIEPMakeupCrop itemWithCropRect(Rect pCropRect) {
        return new APLIEPMakeupCrop(getEditItemType(), pCropRect);
    }

    public Rect getCropRect() {
        return rect;
    }

    @Override
    public boolean isValid() {
        // Android's Rect.isEmpty is true when left >= right or top >= bottom, so Rect(0, 0, 0, 10)
        // makes the item invalid.
        return super.isValid() && !rect.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof APLIEPMakeupCrop)) return false;
        if (!super.equals(o)) return false;
        APLIEPMakeupCrop that = (APLIEPMakeupCrop) o;
        // Objects.equals falls back to Rect.equals, which compares all four edges, and treats two
        // null rectangles as equal.
        return Objects.equals(rect, that.rect);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), rect);
    }
}
