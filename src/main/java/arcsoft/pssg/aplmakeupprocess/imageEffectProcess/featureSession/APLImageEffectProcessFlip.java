/*
 * Reads and replaces a flip count for one item type through the inherited delegate. The count
 * lives in an APLIEPMakeupFlip held by the delegate. Reads return 0 when there is no delegate or
 * no item. The setter always submits a newly built item rather than changing the stored one.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.featureSession;

import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditBehaviorType;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessFlipBehavior;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupFlip;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;

/**
 * 翻转
 * 获取和设置翻转次数
 */
public class APLImageEffectProcessFlip extends APLImageEffectProcessBehaviorBase
        implements APLImageEffectProcessFlipBehavior {
    /**
     * 构造函数
     */
    public APLImageEffectProcessFlip(APLImageEffectProcessEditItemType itemType, APLImageEffectProcessEditBehaviorType behType) {
        super(itemType, behType);
    }

    /**
     *
     * 工厂方法
     * @param type:翻转的类型
     * @return 翻转控制器：(APLImageEffectProcessFlip)。
     */
    public static APLImageEffectProcessFlip createFlipWith(APLImageEffectProcessEditItemType type) {
        return new APLImageEffectProcessFlip(type, APLImageEffectProcessEditBehaviorType.APLImageEffectProcessEditBehaviorTypeFlip);
    }

    /**
     * 获取翻转的次数
     * @return (int) 翻转的次数
     */
    @Override
    public int getFlipNumber() {
        // 0 when nothing is stored, which is the same value that APLIEPMakeupFlip.isValid treats
        // as invalid.
        APLIEPMakeupFlip pFlipMakeup = getMakeupItem();
        if (null != pFlipMakeup) {
            return pFlipMakeup.getFlipNumber();
        }
        return 0;
    }

    /**
     * 获取翻转的描述数据 item
     * @return (APLIEPMakeupFlip)
     */
    public APLIEPMakeupFlip getMakeupItem() {
        // The cast requires that the delegate store an APLIEPMakeupFlip under this control's item
        // type; any other item there throws ClassCastException.
        APLIEPMakeupItem item = getEditMakeupItem();
        if (null != item) {
            return (APLIEPMakeupFlip)item;
        }
        return null;
    }

    /**
     * 设置翻转次数
     * @param flipNumber:翻转次数
     * @return 设置是否成功(boolean)，设置失败时不处理。
     */
    @Override
    public boolean setFlipXCoordinate(int flipNumber) {
        // The stored item is looked up first so that an existing entry is replaced by a copy, not
        // by a separately built item.
        APLIEPMakeupFlip pFlipMakeup = getMakeupItem();
        APLIEPMakeupItem pMakeup = null;
        if (null != pFlipMakeup) {
            // The copy keeps the stored item's type and only swaps the count, for example a count
            // of 1 becomes 2.
            pMakeup = pFlipMakeup.itemWithNumber(flipNumber);
        } else {
            pMakeup = APLIEPMakeupFlip.createFlipItem(getEditItemType(), flipNumber);
        }
        if (null != pMakeup) {
            // The delegate decides whether the new item is kept; its boolean is returned as the
            // result.
            return getEditDelegate().setMakeupItem(pMakeup, pMakeup.getEditItemType());
        }
        return false;
    }
}
