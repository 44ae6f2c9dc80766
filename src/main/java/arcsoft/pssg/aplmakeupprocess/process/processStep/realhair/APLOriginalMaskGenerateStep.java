/*
 * Detects the initial real-hair mask for one face from loaded real-hair resource data, following
 * the same return-if-ready, otherwise build-and-store pattern as the adjust-points step. The face
 * info given at creation is held until recycle and passed to every detection.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep.realhair;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.pssg.aplmakeupprocess.APLBaseEngine;
import arcsoft.pssg.aplmakeupprocess.APLRealHairEngine;
import arcsoft.pssg.aplmakeupprocess.APLRealHairFaceInfo;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.info.APLOriginalRealHairMaskInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLRealHairMaskInfo;

public class APLOriginalMaskGenerateStep<K extends APLRealHairFaceInfo, V extends
        APLRealHairMaskInfo, T extends APLRealHairEngine> extends MaskGenerateStep<V> {

    private K mFaceInfo;

    /**
     * Both engine and face info are required; a null for either returns null before anything is
     * set.
     */
    public static APLOriginalMaskGenerateStep createWith(APLBaseEngine baseEngine, APLRealHairFaceInfo faceInfo) {
        if (baseEngine == null || faceInfo == null)
            return null;
        APLOriginalMaskGenerateStep step = new APLOriginalMaskGenerateStep();
        boolean isInited = step.baseInitWith(baseEngine);
        step.mFaceInfo = faceInfo;
        return isInited ? step : null;
    }

    private APLOriginalMaskGenerateStep() {
        super();
    }

    @Override
    public RawImage generate(V info) {
        if (info == null)
            return null;
        RawImage returnMask = null;
        if (info.isMaskReady())
            returnMask = info.getMaskImageModel();
        else {
            // Other info subtypes, or a missing engine, return null without touching the info.
            if (info instanceof APLOriginalRealHairMaskInfo) {
                APLRealHairEngine engine = (APLRealHairEngine) mEngine;
                if (engine != null) {
                    APLOriginalRealHairMaskInfo originalMaskInfo = (APLOriginalRealHairMaskInfo) info;

                    // The resource data is loaded on every detection from the shared config's
                    // provider; without it, or with null user data, no mask is produced.
                    UDWrapper resContent = APLMakeupConfig.sharedInstance().resContentProvider
                            .loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_RealHairData);
                    if (resContent != null && resContent.getUserData() != null) {
                        // hardEdgeMask from the info is passed to the detection; a non-null mask
                        // is stored so the next call returns it directly.
                        returnMask = engine.detectHairMaskWithHairData(resContent.getUserData(),
                                mFaceInfo, originalMaskInfo.hardEdgeMask());
                        if (returnMask != null)
                            originalMaskInfo.setMaskImageModel(returnMask);
                        // The loaded resource is recycled after detection, whether or not a mask
                        // was found.
                        resContent.recycle();
                    }
                }
            }
        }
        return returnMask;
    }

    @Override
    public void recycle() {
        super.recycle();
        // The face info is dropped after the base clears the engine, so the step has to be
        // recreated to be used again.
        mFaceInfo = null;
    }
}
