/*
 * Builds requests that name a template resource by a template type, a template identity and an
 * optional item tag. Each static factory either is createWith or calls it, or it hands off to the
 * createWith method of the contour or Fp3d material request classes. createWith makes an empty
 * instance and then fills all three fields with baseInit. The getters only read back what baseInit
 * stored, so an instance made with the bare constructor reports null for all three until baseInit
 * runs.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import java.util.ArrayList;

public class APLTemplateResContentRequest implements APLMakeupAppProvide.APLResContentRequest
{
    /**
     * May be null: the background factory leaves it null, and the other factories store whatever
     * tag the caller passes.
     */
    private String m_itemTag;
    private String m_templateIdentity;
    private APLMakeupAppProvide.APLResTemplateType m_resTemplateType;

    /**
     * Constructs first and then calls baseInit, so each new request gets all three fields in one
     * step with no checks; null arguments are stored as given.
     */
    public static APLTemplateResContentRequest createWith(APLMakeupAppProvide.APLResTemplateType templateType, String templateIdentity, String itemTag)
    {
        APLTemplateResContentRequest request = new APLTemplateResContentRequest();
        request.baseInit(templateType, templateIdentity, itemTag);
        return request;
    }

    /**
     * Background requests carry no item tag, so this passes null to createWith.
     */
    public static APLTemplateResContentRequest requestWithBackgroundTemplateIdentity(APLMakeupAppProvide.APLResTemplateType templateType, String templateIdentity)
    {
        return createWith(templateType, templateIdentity, null);
    }

    /**
     * Fixes the template type to Bronzer and forwards the area type, identity and tag. The four
     * factories below follow the same pattern, each with its own contour or concealer type.
     */
    public static APLContourContentRequest requestWithBronzerTemplateIdentity(APLItemsEditSessionInterface.APLMakeupContourAreaType areaType, String templateIdentity, String itemTag)
    {
        return APLContourContentRequest.createWith(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Bronzer, areaType, templateIdentity, itemTag);
    }

    public static APLContourContentRequest requestWithContourLightTemplateIdentity(APLItemsEditSessionInterface.APLMakeupContourAreaType areaType, String templateIdentity, String itemTag)
    {
        return APLContourContentRequest.createWith(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_ContourLight, areaType, templateIdentity, itemTag);
    }

    public static APLContourContentRequest requestWithContourShadowTemplateIdentity(APLItemsEditSessionInterface.APLMakeupContourAreaType areaType, String templateIdentity, String itemTag)
    {
        return APLContourContentRequest.createWith(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_ContourShadow, areaType, templateIdentity, itemTag);
    }

    public static APLContourContentRequest requestWithEyecolorConcealerLightTemplateIdentity(APLItemsEditSessionInterface.APLMakeupContourAreaType areaType, String templateIdentity, String itemTag)
    {
        return APLContourContentRequest.createWith(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_EyecolorConcealerLight, areaType, templateIdentity, itemTag);
    }

    public static APLContourContentRequest requestWithEyecolorConcealerShadowTemplateIdentity(APLItemsEditSessionInterface.APLMakeupContourAreaType areaType, String templateIdentity, String itemTag)
    {
        return APLContourContentRequest.createWith(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_EyecolorConcealerShadow, areaType, templateIdentity, itemTag);
    }

    /**
     * The material list goes on unchanged to the Fp3d request factory, and this method chooses no
     * template type.
     */
    public static APLFp3dMtlContentRequest requestWithFp3dTemplateMaterial(String templateIdentity, String itemTag, ArrayList<String> materials)
    {
        return APLFp3dMtlContentRequest.createWith(templateIdentity, itemTag, materials);
    }

    /**
     * Unlike the other named factories, this one takes the template type from the caller, so it
     * behaves exactly like createWith.
     */
    public static APLTemplateResContentRequest templateResContentRequestWithAccessoryIdentity(APLMakeupAppProvide.APLResTemplateType templateType, String templateIdentity, String itemTag)
    {
        return createWith(templateType, templateIdentity, itemTag);
    }

    public static APLTemplateResContentRequest templateResContentRequestWithFacePaint2TemplateIdentity(String templateIdentity, String itemTag)
    {
        return createWith(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_FacePaint2, templateIdentity, itemTag);
    }

    public static APLTemplateResContentRequest templateResContentRequestWithFaceShapeTemplateIdentity(String templateIdentity, String itemTag)
    {
        return createWith(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_FaceShape, templateIdentity, itemTag);
    }

    /**
     * Uses the HairDecoration template type, and the texture stick factory below likewise uses
     * TextureStick.
     */
    public static APLTemplateResContentRequest templateResContentRequestWithHairDecoration2TemplateIdentity(String templateIdentity, String itemTag)
    {
        return createWith(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_HairDecoration, templateIdentity, itemTag);
    }

    public static APLTemplateResContentRequest templateResContentRequestWithTextureStick2TemplateIdentity(String templateIdentity, String itemTag)
    {
        return createWith(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_TextureStick, templateIdentity, itemTag);
    }

    public static APLTemplateResContentRequest templateResContentRequestWithWigTemplateIdentity(String templateIdentity, String itemTag)
    {
        return createWith(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Wig, templateIdentity, itemTag);
    }

    /**
     * Public and final, so it can be called again after construction; each call overwrites all
     * three fields at once and does no validation.
     */
    public final void baseInit(APLMakeupAppProvide.APLResTemplateType templateType, String templateIdentity, String itemTag)
    {
        this.m_resTemplateType = templateType;
        this.m_templateIdentity = templateIdentity;
        this.m_itemTag = itemTag;
    }

    public String itemTag()
    {
        return this.m_itemTag;
    }

    public APLMakeupAppProvide.APLResTemplateType resTemplateType()
    {
        return this.m_resTemplateType;
    }

    public String templateIdentity()
    {
        return this.m_templateIdentity;
    }
}
