/*
 * Base mask record for the undo/redo manager. Each instance gets an id from a process-wide atomic
 * counter, a done flag that maskReady sets, and a type tag. Equality is decided by the ids alone,
 * through whetherSameObject. The base has no dependencies: getDependentMaskInfosLink returns null
 * and makeClean reports done, and the subclass overrides both.
 */
package arcsoft.pssg.aplmakeupprocess.info;

import arcsoft.aisg.dataprovider.DataStyleParser;
import arcsoft.pssg.aplmakeupprocess.APLUndoRedoMgr;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.APLType;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class APLBaseMaskInfo implements APLUndoRedoMgr.APLUndoActionInfo {
    private String m_MaskId;
    private boolean m_MaskDone;

    private APLType mAPLType;

    private final static AtomicLong g_MaskId = new AtomicLong(0);

    public APLBaseMaskInfo(){
        // incrementAndGet starts the counter at 1 and keeps ids distinct across threads.
        this.m_MaskId = DataStyleParser.ENStrFormat("%d.msk", g_MaskId.incrementAndGet());
    }

    @Override
    public  void finalize(){
        // Lets subclasses release resources in recycle when the object is collected. Errors from
        // the superclass finalizer are ignored.
        recycle();
        try {
            super.finalize();
        }catch (Throwable e){
        }
    }

    @Override
    public final boolean equals(Object obj){
        if(obj == null || !(obj instanceof  APLBaseMaskInfo)){
            return false;
        }
        APLBaseMaskInfo model = (APLBaseMaskInfo)obj;
        return APLMakeupItem.whetherSameObject(m_MaskId, model.m_MaskId);
    }

    public APLType getAPLType() {
        return mAPLType;
    }

    public void setAPLType(APLType mAPLType) {
        this.mAPLType = mAPLType;
    }

    public boolean isMaskReady(){
        return this.m_MaskDone;
    }

    public void maskReady(){
        this.m_MaskDone = true;
    }
    /*
     * 返回所依赖的 maskinfo 信息数组，基类没有依赖。
     * */
    public <T> ArrayList<T> getDependentMaskInfosLink(){
        return null;
    }
    public String maskId(){
        return m_MaskId;

    }
    /**
     * 清理不再需要的 mask 依赖。比如子类: APLAdjustPointsRealHairMaskInfo<T>
     * @return 是否已经完成这个事。
     * */
    public boolean makeClean(){
        return true;
    }
    public void recycle(){
    }
}
