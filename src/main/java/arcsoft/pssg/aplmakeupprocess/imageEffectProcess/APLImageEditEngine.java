/*
 * Thin wrapper over a native routine that applies one adjustment of the listed image types to an
 * image at a given intensity. The native call reports success as a boolean.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess;

import arcsoft.aisg.dataprovider.RawImage;

public class APLImageEditEngine {

    public enum ImageType {
        ImageTypeStructure(0),
        ImageTypeVibrance(1),
        ImageTypeHighlight(2),
        ImageTypeShadow(3);

        public final int nativeVal;
        ImageType(int bVal) {
            nativeVal = bVal;
        }
    }

    public static APLImageEditEngine createEditEngine() {
        return new APLImageEditEngine();
    }

    public boolean processImage(final RawImage src, int intensity,ImageType processName) {

        final boolean ret;
        // The ordinal is passed rather than nativeVal; for the four constants as declared, the two
        // values are the same (0 to 3).
        ret = process(src, intensity,processName.ordinal());
        return ret;
    }

    private static native boolean process(RawImage src, int intensity, int type);
}
