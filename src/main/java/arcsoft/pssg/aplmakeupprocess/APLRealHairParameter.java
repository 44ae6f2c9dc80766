package arcsoft.pssg.aplmakeupprocess;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLHairColor;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;

/**
 * What the real hair engine needs to recolour hair: the colour type, the colour template image
 * (and its alpha for rainbow colours), and the colour and shine intensities (0..100).
 */
public class APLRealHairParameter {

    public APLHairColor.APLHairColorType hairColorType = APLHairColor.APLHairColorType.APLHairColorType_None;
    public RawImage colorImage;
    public RawImage colorAlphaImage;
    public int intensity;
    public int lightIntensity;

    public APLRealHairParameter() {
    }

    /**
     * The colour intensity as the engine's shade ratio, 0..1.
     */
    public float convert2UIShade() {
        return Math.max(0, Math.min(100, intensity)) / 100.0f;
    }

    /**
     * The shine intensity as the engine's light strength, 0..1.
     */
    public float convert2AlgLightStrength() {
        return Math.max(0, Math.min(100, lightIntensity)) / 100.0f;
    }

    public void copyFrom(APLRealHairParameter other) {
        if (other == null) {
            clear();
            return;
        }
        hairColorType = other.hairColorType;
        colorImage = other.colorImage;
        colorAlphaImage = other.colorAlphaImage;
        intensity = other.intensity;
        lightIntensity = other.lightIntensity;
    }

    public void clear() {
        hairColorType = APLHairColor.APLHairColorType.APLHairColorType_None;
        colorImage = null;
        colorAlphaImage = null;
        intensity = 0;
        lightIntensity = 0;
    }

    /**
     * Images are compared by identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof APLRealHairParameter)) {
            return false;
        }
        APLRealHairParameter other = (APLRealHairParameter) obj;
        return hairColorType == other.hairColorType && colorImage == other.colorImage
                && colorAlphaImage == other.colorAlphaImage && intensity == other.intensity
                && lightIntensity == other.lightIntensity;
    }

    @Override
    public int hashCode() {
        return 31 * intensity + lightIntensity;
    }
}
