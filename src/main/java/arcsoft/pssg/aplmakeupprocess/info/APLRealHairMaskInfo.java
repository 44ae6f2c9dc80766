/*
 * A hair mask whose image lives in the shared disk cache, keyed by maskId. An image can be stored
 * once, which marks the mask ready; it is read back from the cache and removed from it on recycle.
 */
package arcsoft.pssg.aplmakeupprocess.info;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.process.APLRealHairMaskDiskCache;

public class APLRealHairMaskInfo extends APLBaseMaskInfo {
    public void setMaskImageModel(RawImage maskImageModel){
        // Rejects a null image and a second store once the mask is ready, so a mask's image is
        // written at most once.
        if(maskImageModel == null || isMaskReady()){
            DebugAssert.debug_NSParameterAssert(false);
            return;
        }

        APLRealHairMaskDiskCache.sharedInstance().addCacheObject(maskImageModel, this.maskId());
        this.maskReady();
    }

    public RawImage getMaskImageModel(){
        return (RawImage) APLRealHairMaskDiskCache.sharedInstance().getCacheObject(this.maskId());
    }

    public void recycle() {
        super.recycle();

        // The cache entry is removed only if an image was stored, meaning isMaskReady is true.
        if (isMaskReady()) {
            APLRealHairMaskDiskCache.sharedInstance().removeCacheObject(this.maskId());
        }
    }
}
