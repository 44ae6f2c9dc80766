package arcsoft.pssg.aplmakeupprocess.process.processStep;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;

/**
 * Texture sticks on the photo. The texture stick templates' parameter data, which says where a
 * stick sits on the face, has no description in the tree, so this step draws nothing and passes
 * the image on.
 */
public class APLProcessStepTextureStick extends APLProcessStep {

    private APLProcessStepTextureStick() {
    }

    public static APLProcessStepTextureStick createWith(APLProcessParamInfo processParamInfo, APLMakeupProcessEngineProvider makeupEngineProvider, RecycleRawImgMgr imagePool) {
        APLProcessStepTextureStick step = new APLProcessStepTextureStick();
        step.baseInitWith(processParamInfo, makeupEngineProvider, imagePool, "TextureStick");
        return step;
    }

    @Override
    public boolean processResultImageModel(PSResultImageModel resultImageModel, final RawImage inputImageModel) {
        return true;
    }
}
