/*
 * Base for the mask steps: holds the engine and an optional listener that subclasses may call
 * after building a mask. generate returns null here and is overridden for each mask kind.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep.realhair;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLBaseEngine;
import arcsoft.pssg.aplmakeupprocess.info.APLBaseMaskInfo;

public class MaskGenerateStep<T extends APLBaseMaskInfo> {

    public interface GenerateListener {
        RawImage generateEnd(RawImage maskImage, APLAdjustPenType penType);
    }

    public APLBaseEngine mEngine;
    public GenerateListener mGenerateListener;

    /**
     * A null engine returns false and leaves any earlier engine in place.
     */
    public boolean baseInitWith(APLBaseEngine baseEngine) {
        if (baseEngine != null) {
            mEngine = baseEngine;
            return true;
        }
        return false;
    }

    public void setGenerateListener(GenerateListener listener) {
        mGenerateListener = listener;
    }

    public RawImage generate(T info) {
        return null;
    }

    /**
     * Only the engine is cleared; the listener stays set.
     */
    public void recycle() {
        mEngine = null;
    }
}
