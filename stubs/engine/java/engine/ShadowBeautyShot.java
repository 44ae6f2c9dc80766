/*
 * Test stand-in for the live-capture native nativeProcessImageForJpegData of
 * engineapi.BeautyShot (the engine's live-camera native library, which is not
 * rebuilt here). Robolectric shadow: the captured JPEG comes back unchanged (a copy of the same
 * bytes), so the capture flow can save it. The other BeautyShot natives keep their defaults.
 * FlawlessParams is package-private, so that parameter is named through @ClassName.
 */
package engine;

import arcsoft.pssg.engineapi.BeautyShot;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = BeautyShot.class, isInAndroidSdk = false)
public class ShadowBeautyShot {

    @Implementation
    protected byte[] nativeProcessImageForJpegData(byte[] data, int width, int height,
            int orientation, int thumbnailDimension, int previewRotation, boolean isMirror,
            boolean isMirrorExif,
            @ClassName("arcsoft.pssg.engineapi.FlawlessParams") Object flawlessParam) {
        return data == null ? null : data.clone();
    }
}
