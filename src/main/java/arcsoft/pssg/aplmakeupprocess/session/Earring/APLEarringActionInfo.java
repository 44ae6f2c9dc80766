/*
 * Wraps one accessory parameter object as an undo action record, built only through the static
 * factory.
 */
package arcsoft.pssg.aplmakeupprocess.session.Earring;

import arcsoft.pssg.aplmakeupprocess.APLUndoRedoMgr;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupTwiceAccessoryParamInfo;

public class APLEarringActionInfo implements APLUndoRedoMgr.APLUndoActionInfo {
    /**
     * May be null, since createWith stores whatever it is given unchecked.
     */
    private APLMakeupTwiceAccessoryParamInfo pInfo;

    public static APLEarringActionInfo createWith(APLMakeupTwiceAccessoryParamInfo pInfo) {
        APLEarringActionInfo actionInfo = new APLEarringActionInfo();
        actionInfo.pInfo = pInfo;
        return actionInfo;
    }

    /**
     * Uses none of this record's state and returns a fresh record for info, or null when info is
     * null.
     */
    public APLEarringActionInfo cloneWithParamInfo(APLMakeupTwiceAccessoryParamInfo info) {
        if (info != null) {
            return createWith(info);
        }
        return null;
    }

    public APLMakeupTwiceAccessoryParamInfo getParamInfo() {
        return this.pInfo;
    }
}
