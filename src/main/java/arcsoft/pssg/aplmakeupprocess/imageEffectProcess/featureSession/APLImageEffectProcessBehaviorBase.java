/*
 * Holds the item type and behaviour type for one edit control, and reaches the current makeup item
 * through a delegate instead of storing it. Subclasses read with getEditMakeupItem, which asks the
 * delegate by this control's item type. They write by building a new item and passing it to the
 * delegate's setMakeupItem. Reads return null until setProcessDelegate has been called, and again
 * once the weakly held delegate is gone.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.featureSession;

import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditBehavior;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditBehaviorType;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;

import java.lang.ref.WeakReference;

public class APLImageEffectProcessBehaviorBase implements APLImageEffectProcessEditBehavior {

    /**
     * Implemented by whoever owns the makeup items; lookups and stores are keyed by item type, and
     * setMakeupItem reports whether the store was accepted.
     */
    public interface APLImageEffectProcessEditBehaviorDelegate {
        // 获取编辑
        public APLIEPMakeupItem getMakeupItemByItemType(APLImageEffectProcessEditItemType type);
        // 设置编辑
        public boolean setMakeupItem(APLIEPMakeupItem makeupItem, APLImageEffectProcessEditItemType type);
    }

    // 编辑行为委托
    private WeakReference<APLImageEffectProcessEditBehaviorDelegate> pDelegate;
    // 编辑的特效类型
    private APLImageEffectProcessEditItemType itemType;
    // 编辑的行为类型
    private APLImageEffectProcessEditBehaviorType behaviorType;

    // 类方法，创建编辑行为
    public static APLImageEffectProcessBehaviorBase createBehaviorWithType(APLImageEffectProcessEditItemType type,
                                                                           APLImageEffectProcessEditBehaviorType behType) {
        return new APLImageEffectProcessBehaviorBase(type, behType);
    }

    // 设置编辑委托
    public final void setProcessDelegate(APLImageEffectProcessEditBehaviorDelegate pDelegate) {
        // Each call replaces the earlier reference; passing null gives a reference whose get() is
        // null, so later reads return null.
        this.pDelegate = new WeakReference<>(pDelegate);
    }

    public APLImageEffectProcessBehaviorBase(APLImageEffectProcessEditItemType itemType, APLImageEffectProcessEditBehaviorType behaviorType) {
        this.itemType = itemType;
        this.behaviorType = behaviorType;
    }

    @Override
    public APLImageEffectProcessEditBehaviorType getBehaviorType() {
        return behaviorType;
    }

    public APLImageEffectProcessEditBehaviorDelegate getEditDelegate() {
        if (null != pDelegate) {
            return pDelegate.get();
        }
        return null;
    }

    // 获取对应编辑的特效类型
    @Override
    public APLImageEffectProcessEditItemType getEditItemType() {
        return itemType;
    }

    /**
     * Null when there is no delegate or when the delegate holds nothing for this item type.
     */
    public APLIEPMakeupItem getEditMakeupItem() {
        APLImageEffectProcessEditBehaviorDelegate pEditDelegate = getEditDelegate();
        if (null != pEditDelegate) {
            return pEditDelegate.getMakeupItemByItemType(getEditItemType());
        }
        return null;
    }

}
