/*
 * Chooses and runs a background engine from a map of edit items keyed by type. When a blur or
 * feather item is present, the blur-feather engine combines the color, texture or matting choice
 * with those intensities. Otherwise a single item selects the matting, color or texture engine. An
 * absent key and a key mapped to null both count as missing, and false is returned when no engine
 * applies.
 */
package arcsoft.pssg.aplmakeupprocess.background.processEngine;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGIntensityItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class APLBGProcessManager {
    /**
     * The three images are passed to the chosen engine unchanged and in the same order.
     */
    public static boolean processImage(RawImage rawImage, RawImage rawImage2, RawImage rawImage3, HashMap<APLBackgroundProcessPublic.APLBackgroundProcessEditItemType, APLBGMakeupItem> hashMap) {
        APLBGMakeupItem aPLBGMakeupItem = null;
        if (!hasBlurFeatherItem(hashMap)) {
            Set<APLBackgroundProcessPublic.APLBackgroundProcessEditItemType> keySet = hashMap.keySet();
            if (keySet.size() > 0) {
                // With several entries, HashMap iteration order decides which item is used; a key
                // mapped to null yields a null item, and the method then returns false.
                aPLBGMakeupItem = hashMap.get(keySet.iterator().next());
            }
            if (aPLBGMakeupItem != null) {
                APLBGProcessEngine aPLBGProcessEngine = null;
                // Any other type, including a blur or feather key mapped to null, creates no
                // engine, so false is returned.
                switch (aPLBGMakeupItem.getEidtItemType()) {
                    case APLBackgroundProcessEditItemTypeMatting:
                        aPLBGProcessEngine = APLBGProcessNormalEngine.createEngine();
                        break;
                    case APLBackgroundProcessEditItemTypeColor:
                        aPLBGProcessEngine = APLBGProcessColorEngine.createEngine();
                        break;
                    case APLBackgroundProcessEditItemTypeTexture:
                        aPLBGProcessEngine = APLBGProcessTextureRenderEngine.createEngine();
                        break;
                    default:
                        break;
                }
                if (aPLBGProcessEngine != null) {
                    return aPLBGProcessEngine.processImage(rawImage, rawImage2, rawImage3, aPLBGMakeupItem);
                }
            }
        } else {
            // This may be null when only blur or feather is set; the blur-feather engine then uses
            // the matting mask for the cut-out and the source as the background.
            APLBGMakeupItem customBackgroundItem = getCustomBackgroundItem(hashMap);
            APLBGIntensityItem aPLBGIntensityItem = (APLBGIntensityItem) hashMap.get(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeBlur);
            APLBGIntensityItem aPLBGIntensityItem2 = (APLBGIntensityItem) hashMap.get(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeFeather);
            APLBGProcessBlurFeatherEngine createEngine = APLBGProcessBlurFeatherEngine.createEngine();
            if (createEngine != null) {
                return createEngine.processImage(rawImage, rawImage2, rawImage3, customBackgroundItem, aPLBGIntensityItem, aPLBGIntensityItem2);
            }
        }
        return false;
    }

    /**
     * Returns true when the blur key or the feather key maps to a non-null item; a key present
     * with a null value does not count.
     */
    private static boolean hasBlurFeatherItem(HashMap<APLBackgroundProcessPublic.APLBackgroundProcessEditItemType, APLBGMakeupItem> hashMap) {
        ArrayList<APLBackgroundProcessPublic.APLBackgroundProcessEditItemType> list = new ArrayList<APLBackgroundProcessPublic.APLBackgroundProcessEditItemType>() {
            {
                add(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeBlur);
                add(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeFeather);
            }
        };
        for (int i = 0; i < list.size(); i++) {
            if (hashMap.get(list.get(i)) != null) {
                return true;
            }
        }
        return false;
    }

    // Picks the first present item in the order color, texture, matting
    private static APLBGMakeupItem getCustomBackgroundItem(HashMap<APLBackgroundProcessPublic.APLBackgroundProcessEditItemType, APLBGMakeupItem> hashMap) {
        ArrayList<APLBackgroundProcessPublic.APLBackgroundProcessEditItemType> list = new ArrayList<APLBackgroundProcessPublic.APLBackgroundProcessEditItemType>() {
            {
                add(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeColor);
                add(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeTexture);
                add(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeMatting);
            }
        };
        // Returns null when none of the three types has a non-null item, for example in a map that
        // holds only blur.
        for (int i = 0; i < list.size(); i++) {
            APLBGMakeupItem aPLBGMakeupItem = hashMap.get(list.get(i));
            if (aPLBGMakeupItem != null) {
                return aPLBGMakeupItem;
            }
        }
        return null;
    }
}
