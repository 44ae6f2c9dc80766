/*
 * Reads and replaces an effect strength for one item type through the inherited delegate. The
 * value lives in an APLIEPMakeupIntensity held by the delegate. The getter returns 0 when there is
 * no delegate or no item. The setter builds a new item from the stored one, or from scratch, and
 * hands it back to the delegate.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.featureSession;

import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditBehaviorType;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessIntensityBehavior;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupIntensity;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;

/**
 * 效果强度
 *
 */
public class APLImageEffectProcessIntensity extends APLImageEffectProcessBehaviorBase
        implements APLImageEffectProcessIntensityBehavior{
    /**
     * 构造函数
     */
    public APLImageEffectProcessIntensity(APLImageEffectProcessEditItemType itemType, APLImageEffectProcessEditBehaviorType behType) {
        super(itemType, behType);
    }

    /**
     * 工厂方法
     * @param type:特效的类型
     * @return 强度控制器：(APLImageEffectProcessIntensity)
     */
    public static APLImageEffectProcessIntensity createIntensityWith(APLImageEffectProcessEditItemType type) {
        return new APLImageEffectProcessIntensity(type, APLImageEffectProcessEditBehaviorType.APLImageEffectProcessEditBehaviorTypeIntensity);
    }

    /**
     * 获取效果的强度值
     * @return int, 0 表示无效
     */
    @Override
    public int getIntensityValue() {
        // Returning 0 for a missing item matches APLIEPMakeupIntensity.isValid, where 0 is the one
        // invalid strength.
        APLIEPMakeupIntensity pIntensityMaekup = getMakeupItem();
        if (null != pIntensityMaekup) {
            return pIntensityMaekup.getIntensity();
        }
        return 0;
    }

    /**
     * 获取强度的描述数据 item
     * @return (APLIEPMakeupIntensity)
     */
    public APLIEPMakeupIntensity getMakeupItem() {
        // The cast requires that the delegate store an APLIEPMakeupIntensity under this control's
        // item type; any other item there throws ClassCastException.
        APLIEPMakeupItem item = getEditMakeupItem();
        if (null != item) {
            return (APLIEPMakeupIntensity)item;
        }
        return null;
    }
    /**
     * 设置效果强度
     * @param intensity:效果强度
     * @return 设置是否成功(boolean)，设置失败时不处理。
     */
    @Override
    public boolean setIntensityValue(int intensity) {
        // Any int is passed through without range checks, so negative strengths reach the delegate
        // as given.
        APLIEPMakeupIntensity pIntensityMaekup = getMakeupItem();

        APLIEPMakeupItem pMakeup = null;
        if (null != pIntensityMaekup) {
            // Copies the stored item's type with the new strength; the stored item itself is left
            // untouched.
            pMakeup = pIntensityMaekup.itemWithIntensity(intensity);
        } else {
            pMakeup = APLIEPMakeupIntensity.createIntensityItem(getEditItemType(), intensity);
        }

        if (null != pMakeup) {
            // The delegate stores the item under its own type, which on both branches equals this
            // control's type, and reports success.
            return getEditDelegate().setMakeupItem(pMakeup, pMakeup.getEditItemType());
        }
        return false;
    }
}
