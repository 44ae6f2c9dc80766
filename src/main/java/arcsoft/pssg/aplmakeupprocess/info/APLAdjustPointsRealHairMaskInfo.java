/*
 * Holds one real-hair adjustment stroke (points, pen type and pen scale) and the ordered chain of
 * earlier masks it depends on. makeClean prunes that chain from the front and drops it entirely
 * once this mask is ready. The two query methods run that cleanup first and then report what is
 * left. All chain access is synchronized on the instance, and setting the mask image triggers a
 * cleanup.
 */
package arcsoft.pssg.aplmakeupprocess.info;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.APLAdjustPenType;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.MaskInfoWrap;

import java.util.ArrayList;

public class APLAdjustPointsRealHairMaskInfo<T extends APLRealHairMaskInfo> extends APLPaintMaskInfo{
    public int[] m_adjustPoints;
    public APLAdjustPenType m_penType;
    public float m_penScale;

    /** 此 maskinfo 所依赖的 maskinfo 队列 */
    public ArrayList<T> m_dependentMaskInfosLink;
    public int[] adjustPoints(){
        return m_adjustPoints;
    }
    @Override
    public ArrayList<T> getDependentMaskInfosLink(){
        synchronized (this){
            // Returns a new list with the dependencies first and this mask last, so callers cannot
            // alter the chain. A ready mask yields only itself.
            ArrayList<T> links = new ArrayList<T>();
            //清理依赖的 link ，仅仅保留未完成队列
            boolean allClean = makeClean();
            if(!allClean && m_dependentMaskInfosLink != null){
                links.addAll(m_dependentMaskInfosLink);
            }
            links.add((T)this);
            return links;
        }
    }
    /**
     * 返回最顶端一个未完成的maskinfo(可能是自己)，已完成的第一个依赖放入 wrap 中*/
    public T getEarliestUnDoneMaskInfo(MaskInfoWrap<T> theWrapForMain){
        DebugAssert.debug_NSParameterAssert(theWrapForMain != null);
        synchronized (this) {
            boolean isAllClean = makeClean();
            if (isAllClean) {
                m_dependentMaskInfosLink = null;
                return null;
            }
            // The possible results are these. [A ready, B] returns B with A in the wrap, and [A
            // ready] returns this with A in the wrap. [A not ready] returns A and an empty chain
            // returns this, both with a null wrap entry. The chain must be non-null here, which
            // createWith ensures.
            ArrayList<T> links = m_dependentMaskInfosLink;
            T earlestMaskInfo;
            T readyMaskInfo;
            if(links.size() > 0){
                earlestMaskInfo = links.get(0);
            }else {
                earlestMaskInfo = null;
            }
            //第一个依赖已完成时，取出它作为 readyMaskInfo ，下一个未完成的依赖(或自己)作为返回值
            if(earlestMaskInfo != null && earlestMaskInfo.isMaskReady()){
                if(links.size() > 1){
                    readyMaskInfo = earlestMaskInfo;
                    earlestMaskInfo = links.get(1);
                }else {
                    readyMaskInfo = earlestMaskInfo;
                    earlestMaskInfo = (T)this;
                }
            }else {
                earlestMaskInfo = earlestMaskInfo != null ? earlestMaskInfo : (T)this;
                readyMaskInfo = null;
            }
            theWrapForMain.readyMaskInfo = readyMaskInfo;
            return earlestMaskInfo;
        }
    }
    /**
     * 清除不再需要的依赖信息
     * @return 自身是否已完成 */
    @Override
    public boolean makeClean(){
        synchronized (this){
            //自身已完成，不再需要任何依赖
            if(isMaskReady()){
                m_dependentMaskInfosLink = null;
                return true;
            }
            ArrayList<T> links = m_dependentMaskInfosLink;
            // Drops the head while the second entry is ready, so [A, B ready, C] becomes [B, C],
            // and at least one entry remains. The result is true only when this mask itself is
            // ready.
            while (links != null && (links).size() > 1 && (links.get(1)).isMaskReady()){
                //后一个已完成，前一个不再需要
                (links).remove(0);
            }
            return false;
        }
    }
    /**
     * 设置 mask 后进行 make clean 操作
     * */
    @Override
    public void setMaskImageModel(RawImage maskImage){
        super.setMaskImageModel(maskImage);
        makeClean();
    }

    public float penScale() {
        return m_penScale;
    }

    public APLAdjustPenType penType() {
        return m_penType;
    }

    public static APLAdjustPointsRealHairMaskInfo  createWith(int[] adjustPoints,APLAdjustPenType penType, float penScale,ArrayList<? extends APLRealHairMaskInfo> willDependedMaskInfos){
        APLAdjustPointsRealHairMaskInfo model = new APLAdjustPointsRealHairMaskInfo<>();
        model.m_adjustPoints = adjustPoints;
        model.m_penType = penType;
        model.m_penScale = penScale;
        // The given list is copied into a new chain, so later changes to that list do not affect
        // this mask. A null list fails the debug assertion and leaves the chain empty.
        model.m_dependentMaskInfosLink = new ArrayList<>();
        if(willDependedMaskInfos != null){
            model.m_dependentMaskInfosLink.addAll(willDependedMaskInfos);
        }else {
            DebugAssert.debug_NSParameterAssert(false);
        }
        return model;
    }
}
