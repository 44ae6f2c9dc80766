/*
 * Reads and replaces the crop rectangle of one item type through the delegate inherited from the
 * base control. Reads cast the delegate's item to APLIEPMakeupCrop and return null when no item is
 * found. setRect never edits the stored item; it builds a fresh one and submits it, so the
 * delegate holds the only live state.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.featureSession;

import android.graphics.Rect;

import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessCropBehavior;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditBehaviorType;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupCrop;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;

/**
 * 裁切
 * 获取和设置裁切参数
 */
public class APLImageEffectProcessCrop extends APLImageEffectProcessBehaviorBase
        implements APLImageEffectProcessCropBehavior{
    /**
     * 构造函数
     */
    public APLImageEffectProcessCrop(APLImageEffectProcessEditItemType itemType, APLImageEffectProcessEditBehaviorType behType) {
        super(itemType, behType);
    }

    /**
     * 工厂方法
     * @param type:裁切类型
     * @return 裁切控制器：(APLImageEffectProcessCrop)。
     */
    public static APLImageEffectProcessCrop createCropWith(APLImageEffectProcessEditItemType type) {
        return new APLImageEffectProcessCrop(type, APLImageEffectProcessEditBehaviorType.APLImageEffectProcessEditBehaviorTypeCrop);
    }

    /**
     * 获取裁切的描述数据 item
     * @return (APLIEPMakeupCrop)
     */
    public APLIEPMakeupCrop getMakeupItem() {
        // The cast requires that the delegate store an APLIEPMakeupCrop under this control's item
        // type; any other item there throws ClassCastException.
        APLIEPMakeupItem item = getEditMakeupItem();
        if (null != item) {
            return (APLIEPMakeupCrop)item;
        }
        return null;
    }

    /**
     * 获取裁切矩形
     * @return (Rect) 裁切矩形区域
     */
    @Override
    public Rect getRect() {
        // Null when there is no delegate or no crop item yet, so callers must handle a missing
        // rectangle.
        APLIEPMakeupCrop pCropMakeup = getMakeupItem();
        if (null != pCropMakeup) {
            return pCropMakeup.getCropRect();
        }
        return null;
    }

    /**
     * 设置裁切矩形
     * @param rect:裁切矩形区域
     * @return 设置是否成功(boolean)，设置失败时不处理。
     */
    @Override
    public boolean setRect(Rect rect) {

        // An existing item is copied with the new rectangle and keeps its item type; without one,
        // a new item is created with this control's item type.
        APLIEPMakeupCrop pCropMakeup = getMakeupItem();
        APLIEPMakeupItem pMakeup = null;
        if (null != pCropMakeup) {
            pMakeup =  pCropMakeup.itemWithCropRect(rect);
        } else {
            pMakeup =  APLIEPMakeupCrop.createCropItemWith(getEditItemType(), rect);
        }

        if (null != pMakeup) {
            // Both branches give the item this control's type, so the delegate stores it under
            // that key, and its answer is returned unchanged.
            return getEditDelegate().setMakeupItem(pMakeup, pMakeup.getEditItemType());
        }
        return false;
    }
}
