/*
 * Bundles the settings for one 3D face paint and can only be built through createWith, because the
 * constructor is private. There are no setters, so the values stay fixed once created. createWith
 * stores every argument as given, and the getters return the stored references.
 */
package arcsoft.pssg.aplmakeupprocess;

import arcsoft.aisg.dataprovider.RawImage;

/**
 * A 3D face paint: the model it is drawn on, its template (name and image), its tag and its
 * intensity.
 */
public class APLFaceShapeParameter {

    private String m_modelName;
    private String m_templateName;
    private String m_itemTag;
    private RawImage m_templateImg;
    private int m_intensity;

    private APLFaceShapeParameter() {
    }

    /**
     * Always returns a new instance: it does no null or range checks, so a null name or image is
     * stored as is.
     */
    public static APLFaceShapeParameter createWith(String modelName, String templateName, String itemTag, RawImage templateImg, int intensity) {
        APLFaceShapeParameter param = new APLFaceShapeParameter();
        param.m_modelName = modelName;
        param.m_templateName = templateName;
        param.m_itemTag = itemTag;
        param.m_templateImg = templateImg;
        param.m_intensity = intensity;
        return param;
    }

    public String getModelName() {
        return m_modelName;
    }

    public String getTemplateName() {
        return m_templateName;
    }

    public String getItemTag() {
        return m_itemTag;
    }

    public RawImage getTemplateImg() {
        return m_templateImg;
    }

    public int getIntensity() {
        return m_intensity;
    }
}
