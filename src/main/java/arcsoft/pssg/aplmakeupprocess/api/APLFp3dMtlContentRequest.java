/*
 * Request for 3D material resources, always typed FP3DMaterialRes, with an optional list of
 * material names.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLResTemplateType;

import java.util.ArrayList;

public class APLFp3dMtlContentRequest extends APLTemplateResContentRequest{
    private ArrayList<String> m_mtlNames = null;  //mtl名字的数组，可为null。

    private APLFp3dMtlContentRequest()
    {
    }

    static public APLFp3dMtlContentRequest createWith(String templateIdentity, String extraTag, ArrayList<String>  mtlNames)
    {
        APLFp3dMtlContentRequest item = new APLFp3dMtlContentRequest();
        item.baseInit(APLResTemplateType.APLResTemplateType_FP3DMaterialRes, templateIdentity, extraTag);
        if (mtlNames != null) {
            // Copied so later changes to the caller's list do not reach the request; a null list
            // stays null.
            item.m_mtlNames = new ArrayList<>(mtlNames);  //拷贝列表
        }

        return item;
    }

    public ArrayList<String> getMtlNames(){
        return m_mtlNames;
    }
}
