/*
 * Pairs an optional RawImage with the non-null file path used to save or delete it; the int
 * argument is not stored.
 */
package app.makeup3;

import arcsoft.aisg.dataprovider.RawImage;

public final class CachedImage {
    public RawImage image;
    public String path;

    public CachedImage(int cacheType, RawImage image, String path) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(path, "imagePath");
        this.image = image;
        this.path = path;
    }
}
