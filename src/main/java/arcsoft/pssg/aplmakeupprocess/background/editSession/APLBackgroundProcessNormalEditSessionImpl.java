/*
 * Switches background matting on or off for one edit item type and marks it as temporary or not.
 * Each setter fetches the stored matting item and copies it with new settings, or creates one if
 * none exists. It then hands the result to the delegate and returns the delegate's answer.
 * Requests for a temporary result go straight to the delegate with the caller's callback.
 */
package arcsoft.pssg.aplmakeupprocess.background.editSession;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditSessionType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessNormalItemEditSession;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.BackgroundProcessResultCallback;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMattingItem;

public class APLBackgroundProcessNormalEditSessionImpl  extends
           APLBackgroundProcessEditSessionImpl implements
                   APLBackgroundProcessNormalItemEditSession{

    public static APLBackgroundProcessNormalEditSessionImpl  createWithType(APLBackgroundProcessEditItemType type) {
        APLBackgroundProcessNormalEditSessionImpl normalItemEditSession = new APLBackgroundProcessNormalEditSessionImpl ();
        normalItemEditSession.initWithType(type);
        return normalItemEditSession;
    }
    /**
     * The cast is unchecked, so the item stored for this type must be a matting item.
     */
    private APLBGMattingItem getMakeupMattingItem() {
        APLBGMakeupItem makeupMattingItem = getMakeupItem();
        if (makeupMattingItem != null) {
            return (APLBGMattingItem)makeupMattingItem;
        }
        else {
            return null;
        }
    }

    @Override
    public void getTemporaryBackgroundResult(
            BackgroundProcessResultCallback callback) {
        // Nothing is computed here; the delegate receives the callback unchanged and is the one
        // that invokes it.
        getEditSessonDelegate().getTemporaryBackgroundResult(callback);

    }
    @Override
    public boolean hasDoProcess() {
        boolean hasDoProcess = false;
        APLBGMakeupItem makeupMattingItem = getMakeupMattingItem();
        if (makeupMattingItem != null) {
            // Reports the stored item's enable flag, so the result is false both when matting was
            // switched off and when no item exists yet.
            hasDoProcess = makeupMattingItem.getEditItemEnable();
        }
        return hasDoProcess;
    }

    public void initWithType(APLBackgroundProcessEditItemType type) {
        super.initWithType(type, APLBackgroundProcessEditSessionType.APLBackgroundProcessEditSessionTypeNormal);
    }

    @Override
    public boolean setBackgroundProcess(boolean isEnableProcess) {
        boolean isSetEnableProcess=false;
        APLBGMattingItem makeupMattingItem = getMakeupMattingItem();
        APLBGMattingItem mattingItem = null;
        if (makeupMattingItem != null) {
            // Only the enable flag changes; the temporary setting read from the current item is
            // carried into the copy.
            mattingItem = makeupMattingItem.cloneWithTemporary(isEnableProcess, makeupMattingItem.getMattingTemporaryTexture());
        }
        else {
            // With no stored item, the new item is created as not temporary.
            mattingItem = APLBGMattingItem.createWithType(getEditItemType(), isEnableProcess, false);
        }
        if (mattingItem != null) {
            isSetEnableProcess = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), mattingItem);
        }
        return isSetEnableProcess;
    }
    @Override
    public boolean setBackgroundProcess(boolean isEnableProcess,boolean isTemporaryProcess) {
        boolean isSetEnableProcess=false;
        APLBGMattingItem makeupMattingItem = getMakeupMattingItem();
        APLBGMattingItem mattingItem = null;
        if (makeupMattingItem != null) {
            // Both flags are replaced at once, whatever the stored item held.
            mattingItem = makeupMattingItem.cloneWithTemporary(isEnableProcess, isTemporaryProcess);
        }
        else {
            mattingItem = APLBGMattingItem.createWithType(getEditItemType(), isEnableProcess, isTemporaryProcess);
        }
        if (mattingItem != null) {
            isSetEnableProcess = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), mattingItem);
        }
        return isSetEnableProcess;
    }

    @Override
    public boolean setTemporaryBackground(boolean isTemporaryProcess) {
        boolean isSetTemporaryProcess = false;
        APLBGMattingItem makeupMattingItem = getMakeupMattingItem();
        APLBGMattingItem mattingItem = null;
        if (makeupMattingItem != null) {
            // Only the temporary setting is passed to the copy; no enable value is given.
            mattingItem = makeupMattingItem.cloneWithTemporary(isTemporaryProcess);
        }
        else {
            // With no stored item, the new item is enabled, so marking it temporary also turns
            // matting on.
            mattingItem = APLBGMattingItem.createWithType(getEditItemType(), true, isTemporaryProcess);
        }
        if (mattingItem != null) {
            isSetTemporaryProcess = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), mattingItem);
        }
        return isSetTemporaryProcess;
    }
}
