package arcsoft.pssg.aplmakeupprocess;

import android.graphics.Point;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;

/**
 * What the wig engine takes: the wig template and the wig colour.
 */
public class APLHairParameter {

    /**
     * A wig template: its image, mask and the wig structure data that comes with it. The tree
     * holds no description of the structure data's layout, so no control, contour or symmetry
     * points are read from it here; the size is the wig image's size.
     */
    public static class APLHairTemplateParameter {
        private String m_templateIdentity;
        private RawImage m_hairImage;
        private RawImage m_hairMaskImage;
        private UserData m_hairStructData;

        private APLHairTemplateParameter() {
        }

        /**
         * Needs the identity and the wig image.
         */
        public static APLHairTemplateParameter createWith(String templateIdentity, RawImage hairImage, RawImage hairMaskImage, UserData hairStructData) {
            if (templateIdentity == null || hairImage == null) {
                return null;
            }
            APLHairTemplateParameter param = new APLHairTemplateParameter();
            param.m_templateIdentity = templateIdentity;
            param.m_hairImage = hairImage;
            param.m_hairMaskImage = hairMaskImage;
            param.m_hairStructData = hairStructData;
            return param;
        }

        public String templateIdentity() {
            return m_templateIdentity;
        }

        public RawImage hairImage() {
            return m_hairImage;
        }

        public RawImage hairMaskImage() {
            return m_hairMaskImage;
        }

        public UserData hairStructData() {
            return m_hairStructData;
        }

        public int[] controlPoints() {
            return null;
        }

        public int[] contourPoints() {
            return null;
        }

        public int[] hairBoundEndPtIdx() {
            return null;
        }

        /**
         * The wig image's width and height.
         */
        public Point hairSize() {
            return new Point(m_hairImage.imageWidth(), m_hairImage.imageHeight());
        }
    }

    /**
     * A wig colour: its template identity, the colour image and the colour and shine intensities.
     */
    public static class APLHairColorParameter {
        private String m_templateIdentity;
        private RawImage m_hairColorImage;
        private int m_intensity;
        private int m_lightStrength;

        private APLHairColorParameter() {
        }

        public static APLHairColorParameter createWith(String templateIdentity, RawImage hairColorImage, int intensity, int lightStrength) {
            APLHairColorParameter param = new APLHairColorParameter();
            param.m_templateIdentity = templateIdentity;
            param.m_hairColorImage = hairColorImage;
            param.m_intensity = intensity;
            param.m_lightStrength = lightStrength;
            return param;
        }

        public String templateIdentity() {
            return m_templateIdentity;
        }

        public RawImage hairColorImage() {
            return m_hairColorImage;
        }

        public int intensity() {
            return m_intensity;
        }

        public int lightStrength() {
            return m_lightStrength;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof APLHairColorParameter)) {
                return false;
            }
            APLHairColorParameter other = (APLHairColorParameter) obj;
            return m_intensity == other.m_intensity && m_lightStrength == other.m_lightStrength
                    && APLMakeupItem.whetherSameObject(m_templateIdentity, other.m_templateIdentity);
        }

        @Override
        public int hashCode() {
            return 31 * m_intensity + m_lightStrength;
        }
    }
}
