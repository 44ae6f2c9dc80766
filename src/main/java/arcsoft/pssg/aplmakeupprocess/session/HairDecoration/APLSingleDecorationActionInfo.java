/*
 * Holds one makeup parameter object as an undo/redo action record for hair decoration, and every
 * record is built through the static factory.
 */
package arcsoft.pssg.aplmakeupprocess.session.HairDecoration;

import arcsoft.pssg.aplmakeupprocess.APLUndoRedoMgr;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupParamInfo;

public class APLSingleDecorationActionInfo implements APLUndoRedoMgr.APLUndoActionInfo {
    /**
     * Builds a new record around the argument alone, so nothing from this record's own parameter
     * info carries over.
     */
    public APLSingleDecorationActionInfo cloneWithParamInfo(APLMakeupParamInfo paramInfo) {
        return APLSingleDecorationActionInfo.createWith(paramInfo);
    }

    private APLMakeupParamInfo info;
    public static APLSingleDecorationActionInfo createWith(APLMakeupParamInfo _info)
    {
        APLSingleDecorationActionInfo ret = new APLSingleDecorationActionInfo();
        ret.info = _info;
        return ret;
    }

    public APLMakeupParamInfo getParamInfo()
    {
        return this.info;
    }
}
