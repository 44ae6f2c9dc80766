/*
 * A flip item that pairs an item type with a flip count. Changes are made by itemWithNumber, which
 * returns a new item of the same type. Equality and hashing cover both the type and the count.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditItemType;

import java.util.Objects;

public class APLIEPMakeupFlip extends APLIEPMakeupItem {
    private int flipNumber;

    public APLIEPMakeupFlip(APLImageEffectProcessEditItemType type, int number) {
        super(type);
        this.flipNumber = number;
    }

    public static APLIEPMakeupFlip createFlipItem(APLImageEffectProcessEditItemType type, int number) {
        return new APLIEPMakeupFlip(type, number);
    }

    public APLIEPMakeupFlip itemWithNumber(int number) {
        // Keeps this item's type, so a replacement is always stored under the same key.
        return new APLIEPMakeupFlip(getEditItemType(), number);
    }

    public int getFlipNumber() {
        return this.flipNumber;
    }

    @Override
    public boolean isValid() {
        // Only positive counts are valid: 0 or -1 give false, while 1 or more give true.
        return super.isValid() && this.flipNumber > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof APLIEPMakeupFlip)) return false;
        if (!super.equals(o)) return false;
        APLIEPMakeupFlip flip = (APLIEPMakeupFlip) o;
        return flipNumber == flip.flipNumber;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), flipNumber);
    }
}
