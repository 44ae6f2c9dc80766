/*
 * Builds face-shape items that pair a template identity with an optional model identity and an
 * intensity. Construction goes only through `createWith`: it sets the fixed face-shape type, then
 * the template identity, the empty-template identity taken from `APLMakeupParamFactory`, and the
 * model identity. The clone methods rebuild through `createWith`, clearing or replacing the model
 * and template identities while keeping enabled, tag and intensity. An item is valid when it is
 * enabled, has positive intensity, and has a usable model or template.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;

public class APLMakeupFaceShapeItem extends APLMakeupTemplateIntensityItem {

    /**
     * `initWithItemType` runs first, and the three identity fields are set on the new object after
     * it.
     */
    public static APLMakeupFaceShapeItem createWith(String strModelIdentity, Boolean isEnable,  String extraTag, String templateIdentity, int intensity) {
        APLMakeupFaceShapeItem faceShapeItem = new APLMakeupFaceShapeItem();
        faceShapeItem.initWithItemType(APLMakeupItemType.APLMakeupItemType_FaceShape, isEnable, extraTag, intensity);
        faceShapeItem.m_templateIdentity = templateIdentity;
        faceShapeItem.m_emptyTemplateIdentity = APLMakeupParamFactory.getEmptyTemplateIdentityByItemType(APLMakeupItemType.APLMakeupItemType_FaceShape);
        faceShapeItem.m_strModelIdentity = strModelIdentity;
        return faceShapeItem;

    }
    private String m_strModelIdentity = null;

    private APLMakeupFaceShapeItem() {}

    /**
     * Sets both the model and the template identity to null; enabled, tag and intensity carry
     * over.
     */
    public APLMakeupFaceShapeItem cloneWithEmptyModelTemplate() {
        return APLMakeupFaceShapeItem.createWith(null, m_enabled, extraTag(), null, getIntensity());
    }

    /**
     * Keeps the model identity and replaces the template with the factory's empty template
     * identity for face shape.
     */
    @Override
    public APLMakeupFaceShapeItem cloneWithEmptyTemplate() {
        return APLMakeupFaceShapeItem.createWith(modelIdentity(), m_enabled, extraTag(), m_emptyTemplateIdentity, getIntensity());
    }

    /**
     * The template and model identities are compared first; the parent's `equals` runs only when
     * both match.
     */
    @Override
    public boolean equals(Object object)
    {
        if (this == object) {
            return true;
        }
        if(object instanceof APLMakeupFaceShapeItem) {
            APLMakeupFaceShapeItem faceShapeItemTmp = (APLMakeupFaceShapeItem)object;
            if((APLMakeupItem.whetherSameObject(m_templateIdentity, faceShapeItemTmp.m_templateIdentity))
                    && (APLMakeupItem.whetherSameObject(m_strModelIdentity, faceShapeItemTmp.m_strModelIdentity))){
                return super.equals(faceShapeItemTmp);
            }
        }
        return false;
    }

    /**
     * Null and "" both count as having no model.
     */
    public boolean isNormalModel() {
        return (m_strModelIdentity !=null && m_strModelIdentity.length() > 0);
    }

    @Override
    public boolean isValidParam() {
        // Does not call the base check. For example, an enabled item with intensity 0 is invalid
        // even when it has a model.
        return isEnabled() && (intensity() > 0) && (isNormalModel() || isNormalTemplate());
    }

    public String modelIdentity() {
        return m_strModelIdentity;
    }

}
