package arcsoft.pssg.aplmakeupprocess;

import arcsoft.aisg.dataprovider.RawImage;

/**
 * A face paint template as the face paint engine takes it: parameter data, colour image and
 * mask.
 */
public class APLFacePaintParameter {

    private byte[] m_configData;
    private RawImage m_templateImage;
    private RawImage m_maskImage;

    /**
     * The hair mask of the face (hair stays unpainted); set by the face paint step.
     */
    public RawImage m_hairMaskImage;

    /**
     * The paint intensity; set by the face paint step.
     */
    public int m_intensity;

    private APLFacePaintParameter() {
    }

    /**
     * Needs the template image; the others may be null.
     */
    public static APLFacePaintParameter createWith(byte[] configData, RawImage templateImage, RawImage maskImage) {
        if (templateImage == null) {
            return null;
        }
        APLFacePaintParameter param = new APLFacePaintParameter();
        param.m_configData = configData;
        param.m_templateImage = templateImage;
        param.m_maskImage = maskImage;
        return param;
    }

    public byte[] getConfigData() {
        return m_configData;
    }

    public RawImage getTemplateImage() {
        return m_templateImage;
    }

    public RawImage getMaskImage() {
        return m_maskImage;
    }
}
