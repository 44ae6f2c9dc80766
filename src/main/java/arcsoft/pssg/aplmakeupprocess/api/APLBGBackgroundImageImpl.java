/*
 * Wraps a background image identified by a key. It holds the bitmap once one is available and
 * otherwise loads it on demand from the shared background template cache. The bitmap belongs to
 * this object: releaseImageData, also called from finalize, recycles it and clears both fields.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import android.graphics.Bitmap;

import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;

import java.util.Objects;

public class APLBGBackgroundImageImpl implements APLBackgroundProcessPublic.APLBGBackgroundImage {
    private String key;
    private Bitmap imageBmp;

    public static APLBGBackgroundImageImpl createWith(String key, Bitmap image) {
        APLBGBackgroundImageImpl item = new APLBGBackgroundImageImpl();
        item.initWith(key, image);
        return item;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof APLBGBackgroundImageImpl == false) {
            return false;
        }
        // Two wrappers with the same key are still unequal when only one has its bitmap loaded,
        // because the bitmap is compared too.
        APLBGBackgroundImageImpl other = (APLBGBackgroundImageImpl)obj;
        // hashCode uses only key, which equals also compares, so they agree.
        if (Objects.equals(this.key, other.key) && Objects.equals(this.imageBmp, other.imageBmp)) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void finalize() throws Throwable {
        releaseImageData();

        super.finalize();
    }

    @Override
    public Bitmap getBackgroundImage() {
        // A bitmap passed at creation or loaded earlier is returned as is; otherwise the key is
        // looked up, and the resampled template image is kept for later calls. Returns null when
        // the cache has no template image for the key.
        if (imageBmp != null) {
            return imageBmp;
        }

        APLLRUCacheObject.APLLRUCacheItemTemplate cacheItem = APLProcessParamDataCache.sharedInstance().loadBackgroundTemplateDataByTemplateIdentity(key);
        if (cacheItem != null && cacheItem.getTemplateImageModel() != null) {
            imageBmp = cacheItem.getTemplateImageModel().resample2JavaBmp(null);
        }
        return imageBmp;
    }

    @Override
    public String getBackgroundImageKey() {
        return key;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    public void initWith(String key, Bitmap bmp) {
        this.key = key;
        this.imageBmp = bmp;
    }

    public void releaseImageData() {
        if (imageBmp != null && imageBmp.isRecycled() == false) {
            imageBmp.recycle();
        }
        imageBmp = null;
        // The key is cleared too, so after release getBackgroundImageKey returns null.
        key = null;
    }
}
