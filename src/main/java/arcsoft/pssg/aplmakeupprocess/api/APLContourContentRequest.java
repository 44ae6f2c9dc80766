/*
 * Template resource request that also carries a contour area type; the factory fills the shared
 * base fields through baseInit and then sets the area.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLMakeupContourAreaType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLResTemplateType;

public class APLContourContentRequest extends APLTemplateResContentRequest{
    /**
     * Stays Unknown until createWith sets it; the private constructor leaves creation to that
     * factory.
     */
    private APLMakeupContourAreaType m_areaType = APLMakeupContourAreaType.APLMakeupContourAreaType_Unknown;

    private APLContourContentRequest()
    {
    }

    static public APLContourContentRequest createWith(APLResTemplateType type,
                                                      APLMakeupContourAreaType areaType,
                                                      String templateIdentity,
                                                      String extraTag)
    {
        APLContourContentRequest item = new APLContourContentRequest();
        item.baseInit(type, templateIdentity, extraTag);
        item.m_areaType = areaType;

        return item;
    }

    public APLMakeupContourAreaType getAreaType(){
        return m_areaType;
    }
}
