/*
 * Value object describing a hair color as a type plus an optional template identity, built only
 * through the static factories. equals and getHashKey both ignore the identity for the None type,
 * so every cleared color compares equal and produces the same key.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import arcsoft.aisg.dataprovider.DataStyleParser;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;

public class APLHairColor {
    private APLHairColorType mcolorType;
    private String mtemplateIdentity;

    private APLHairColor() {
    }

    public static APLHairColor clearHairColor() {
        return initWith(APLHairColorType.APLHairColorType_None, null);
    }
    public static APLHairColor highLightsHairColorWith(String templateIdentity) {
        return initWith(APLHairColorType.APLHairColorType_HighLights, templateIdentity);
    }

    /**
     * Shared by all factories: clearHairColor passes a null identity, and the others pass the
     * caller's value unchanged.
     */
    private static APLHairColor initWith(APLHairColorType colorType, String templateIdentity) {
        APLHairColor item = new APLHairColor();
        item.mcolorType = colorType;
        item.mtemplateIdentity = templateIdentity;
        return item;
    }

    public static APLHairColor normalHairColorWithTemplate(String templateIdentity) {
        return initWith(APLHairColorType.APLHairColorType_Normal, templateIdentity);
    }
    public static APLHairColor rainbowHairColorWithTemplate(String templateIdentity) {
        return initWith(APLHairColorType.APLHairColorType_Rainbow_Bright, templateIdentity);
    }
    public static APLHairColor rainbowNormalHairColorWith(String templateIdentity) {
        return initWith(APLHairColorType.APLHairColorType_Rainbow, templateIdentity);
    }

    public APLHairColorType colorType() {
        return mcolorType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof APLHairColor == false) {
            return false;
        }

        APLHairColor other = (APLHairColor)obj;
        // The types must match; identities are then compared with APLMakeupItem.whetherSameObject,
        // except for None.
        if (this.mcolorType == other.mcolorType) {
            if (this.mcolorType == APLHairColorType.APLHairColorType_None
                || APLMakeupItem.whetherSameObject(this.mtemplateIdentity, other.mtemplateIdentity)) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    public String getHashKey() {
        String key;
        switch (mcolorType) {
            case APLHairColorType_None: {
                // Example: None gives "0".
                key = DataStyleParser.ENStrFormat("%d", this.mcolorType.nativeInt);
            }
            break;
            case APLHairColorType_Normal:
            case APLHairColorType_Rainbow:
            case APLHairColorType_Rainbow_Bright:
            case APLHairColorType_HighLights: {
                // Example: Normal with identity "abc" gives "1_abc", and Normal with a null
                // identity gives "1_unknown".
                key = DataStyleParser.ENStrFormat("%d_%s", this.mcolorType.nativeInt, this.mtemplateIdentity == null ? "unknown" : this.mtemplateIdentity);
            }
            break;
            default: {
                key = "";
            }
            break;
        }

        return key;
    }

    /**
     * True for any type except None once an identity is set, not only for Normal; for example,
     * Rainbow with an identity returns true.
     */
    public boolean isNormalColor() {
        if (this.mcolorType != APLHairColorType.APLHairColorType_None && this.mtemplateIdentity != null) {
            return true;
        }
        else {
            return false;
        }
    }
    public boolean isRainbowBright() {
        if (mcolorType == APLHairColorType.APLHairColorType_Rainbow_Bright) {
            return true;
        }
        else {
            return false;
        }
    }

    public String templateIdentity() {
        return mtemplateIdentity;
    }

    /**
     * nativeInt fixes each type's number regardless of declaration order, and getHashKey puts it
     * at the start of the key.
     */
    public enum APLHairColorType {
        APLHairColorType_None(0),
        APLHairColorType_Normal(1),
        APLHairColorType_Rainbow(2),
        APLHairColorType_Rainbow_Bright(3),
        APLHairColorType_HighLights(4);

        APLHairColorType(int nativeIntVal) {
            nativeInt = nativeIntVal;
        }

        public final int nativeInt;
    }
}
