/*
 * Reads and replaces a rotation angle for one item type through the inherited delegate. The angle
 * lives in an APLIEPMakeupRotate held by the delegate. The getter returns 0.0f when nothing is
 * stored. The setter replaces the stored item with a new one built from it, or built from scratch,
 * and submits that to the delegate.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.featureSession;

import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditBehaviorType;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessRotateBehavior;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupRotate;

/**
 * 旋转
 * 获取和设置旋转角度
 */
public class APLImageEffectProcessRotate extends APLImageEffectProcessBehaviorBase
        implements APLImageEffectProcessRotateBehavior{
    /**
     * 构造函数
     */
    public APLImageEffectProcessRotate(APLImageEffectProcessEditItemType itemType, APLImageEffectProcessEditBehaviorType behType) {
        super(itemType, behType);
    }

    /**
     * 工厂方法
     * @param type:旋转的类型
     * @return 旋转控制器：(APLImageEffectProcessRotate)
     */
    public static APLImageEffectProcessRotate createRotateWith(APLImageEffectProcessEditItemType type) {
        return new APLImageEffectProcessRotate(type, APLImageEffectProcessEditBehaviorType.APLImageEffectProcessEditBehaviorTypeRotate);
    }

    /**
     * 获取旋转的描述数据 item
     * @return (APLIEPMakeupRotate)
     */
    public APLIEPMakeupRotate getMakeupItem() {
        // The cast requires that the delegate store an APLIEPMakeupRotate under this control's
        // item type; any other item there throws ClassCastException.
        APLIEPMakeupItem item = getEditMakeupItem();
        if (null != item) {
            return (APLIEPMakeupRotate)item;
        }
        return null;
    }

    /**
     * 获取旋转角度
     * @return (float)
     */
    @Override
    public float getRotateAngle() {
        // 0.0f when no item exists, the same angle that APLIEPMakeupRotate.isValid rejects, so "no
        // rotation" and "no item" read alike.
        APLIEPMakeupRotate pRotateMakeup = getMakeupItem();
        if (null != pRotateMakeup) {
            return pRotateMakeup.getRotateAngle();
        }
        return 0.0f;
    }

    /**
     * 设置旋转角度
     * @param angle:旋转角度
     * @return 设置是否成功(boolean)，设置失败时不处理。
     */
    @Override
    public boolean setRotateAngle(float angle) {
        // The angle is stored exactly as given, so 90.0f and 450.0f become different items.
        APLIEPMakeupRotate pRotateMakeup = getMakeupItem();
        APLIEPMakeupItem pMakeup = null;
        if (null != pRotateMakeup) {
            pMakeup = pRotateMakeup.itemWithAngle(angle);
        } else {
            pMakeup = APLIEPMakeupRotate.createRotateItem(getEditItemType(), angle);
        }
        if (null != pMakeup) {
            // The delegate's result is returned; false here otherwise comes only from a null item.
            return getEditDelegate().setMakeupItem(pMakeup, pMakeup.getEditItemType());
        }
        return false;
    }
}
