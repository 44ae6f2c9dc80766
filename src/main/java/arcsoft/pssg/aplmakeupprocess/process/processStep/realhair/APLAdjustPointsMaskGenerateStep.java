/*
 * Produces a real-hair mask by having an APLRealHairEngine adjust it with user-drawn points, pen
 * type and pen scale. generate is the step entry point: it returns a ready mask, or builds one,
 * passes it through the listener and stores it in the mask info. generateMask computes the same
 * mask directly.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep.realhair;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLBaseEngine;
import arcsoft.pssg.aplmakeupprocess.APLRealHairEngine;
import arcsoft.pssg.aplmakeupprocess.info.APLAdjustPointsRealHairMaskInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLRealHairMaskInfo;

public class APLAdjustPointsMaskGenerateStep<K extends APLRealHairMaskInfo, V extends
        APLRealHairEngine> extends MaskGenerateStep<K> {


    private APLAdjustPointsMaskGenerateStep() {
        super();
    }

    /**
     * Returns null when the engine is null, since baseInitWith rejects it; the engine must be an
     * APLRealHairEngine because both generators cast it.
     */
    public static APLAdjustPointsMaskGenerateStep createWith(APLBaseEngine baseEngine) {
        APLAdjustPointsMaskGenerateStep step = new APLAdjustPointsMaskGenerateStep();
        boolean isInited = step.baseInitWith(baseEngine);
        return isInited ? step : null;
    }

    @Override
    public RawImage generate(K info) {
        if (info == null)
            return null;
        RawImage returnMask = null;
        // A mask already stored in the info is returned as is, whatever the info's subtype, so
        // repeated calls do no engine work.
        if (info.isMaskReady())
            returnMask = info.getMaskImageModel();
        else {
            if (info instanceof APLAdjustPointsRealHairMaskInfo) {
                APLRealHairEngine engine = (APLRealHairEngine) mEngine;
                if (engine != null) {
                    APLAdjustPointsRealHairMaskInfo adjustPointsMaskInfo = (APLAdjustPointsRealHairMaskInfo) info;
                    returnMask = engine.adjustHairMaskWithPoints(adjustPointsMaskInfo.adjustPoints(),
                            adjustPointsMaskInfo.penType(), adjustPointsMaskInfo.penScale());
                    // The listener can post-process or replace the mask for the pen type, and
                    // whatever it returns is what gets stored.
                    if (mGenerateListener != null)
                        returnMask = mGenerateListener.generateEnd(returnMask,
                                adjustPointsMaskInfo.penType());
                    if (returnMask != null)
                        adjustPointsMaskInfo.setMaskImageModel(returnMask);
                }
            }
        }
        return returnMask;
    }

    public RawImage generateMask(K info) {
        // Unlike generate, this checks the subtype first, so a ready mask on another info type
        // yields null; a new mask is neither passed to the listener nor stored in the info, so
        // every call recomputes it.
        if ((info != null) && (info instanceof APLAdjustPointsRealHairMaskInfo)) {
            RawImage maskImageModel = null;
            APLRealHairEngine engine;
            if (info.isMaskReady())
                return info.getMaskImageModel();
            if ((engine = (APLRealHairEngine)this.mEngine) == null)
                return maskImageModel;
            APLAdjustPointsRealHairMaskInfo adjustPointsMaskInfo = (APLAdjustPointsRealHairMaskInfo) info;
            maskImageModel = engine.adjustHairMaskWithPoints(adjustPointsMaskInfo.adjustPoints(),
                    adjustPointsMaskInfo.penType(), adjustPointsMaskInfo.penScale());
            return maskImageModel;
        }
        return null;
    }
}
