/*
 * Runs one stage of a makeup pipeline. A step is configured once through baseInitWith with the
 * shared parameter info, the engine provider, the image recycler and a debug label, and subclasses
 * override processResultImageModel to render into a result model. Subclasses use the helpers to
 * get a working image, either reused from the recycler or cloned. They also hand scratch images
 * back to the recycler and visit each face whose makeup is not the original-style identity,
 * stopping early once a callback sets the failed flag.
 */
package arcsoft.pssg.aplmakeupprocess.process.processStep;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLBaseEngine;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessFaceParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;

//用来处理美妆接口内部流转的处理步骤
public class APLProcessStep {

    /**
     * Called once per qualifying face by enumerateMakeupedFace; the same pass object is shared
     * across calls, and setting pass.failed to true stops the visit of further faces.
     */
    public interface EnumMakeupedFaceCallback {
        //enumParam
        public static class EnumParamPass {
            //出现此参数回调结束
            public boolean      failed;
        }

        public void callback(APLProcessFaceParamInfo faceParam, int idx, EnumParamPass pass);

    }

    /**
     * Holder for a step's result; steps treat a null imgData as "no result image yet".
     */
    public static class PSResultImageModel {
        //支持传回的处理的结果图片
        public RawImage imgData;
    }

    public static interface APLMakeupProcessEngineProvider {
        /**
         * Values meant for the hairFlag argument of retainEngine.
         */
        public final int REAL_HAIR      = 0x0001;
        public final int WIG            = 0x0002;

        //retain Engine
        public APLBaseEngine retainEngine(int makeupType, int hairFlag);
    }

    //缓存管理器
    private RecycleRawImgMgr                cacheRawImgMgr;
    //参数信息
    private APLProcessParamInfo             processParamInfo;
    //处理引擎提供
    private APLMakeupProcessEngineProvider  processEngineProvider;
    //debug info
    private String                          strStepDescription;

    /**
     * Must run before enumerateMakeupedFace, which dereferences processParamInfo without a null
     * check.
     */
    public void baseInitWith(APLProcessParamInfo processParamInfo,
                                APLMakeupProcessEngineProvider processEngineProvider,
                                RecycleRawImgMgr cacheRawImgMgr,
                                String description) {
        this.processParamInfo = processParamInfo;
        this.processEngineProvider = processEngineProvider;
        this.cacheRawImgMgr = cacheRawImgMgr;
        this.strStepDescription = description;
    }

    /**
     * Prefers an image from the recycler and overwrites its pixels with oriImg; otherwise it
     * clones oriImg. If cloning yields null, it forces a GC once and retries, then returns null if
     * it still fails or if oriImg is null.
     */
    public RawImage createRawImgBy(RawImage oriImg) {
        RawImage imgRst = null;
        if (cacheRawImgMgr != null) {
            imgRst = cacheRawImgMgr.pickupRawImageBy(oriImg);
            if (imgRst != null) {
                imgRst.copyDataFrom(oriImg);
            }
        }

        boolean bAssertedErr = false;
        // Runs at most twice: the first null result sets bAssertedErr, so the second pass always
        // breaks.
        while (true) {
            if (imgRst == null) {
                if (oriImg != null) {
                    imgRst = oriImg.cloneRawImg();
                }
            }

            if (imgRst != null || bAssertedErr) {
                break;
            } else {
                //强制刷新
                DebugAssert.forceExecGC();
                bAssertedErr = true;
            }
        }

        return imgRst;
    }

    /**
     * Base version leaves dstModel untouched and reports failure; concrete steps override it.
     */
    public boolean processResultImageModel(PSResultImageModel dstModel, final RawImage oriImg) {
        boolean success = false;

        //子类重写相应的操作
        return success;
    }

    /**
     * Ignored when there is no recycler or no image.
     */
    public void saveRawImage(final RawImage rawImg) {
        // 首先保存临时图像
        if (cacheRawImgMgr != null && rawImg != null) {
            cacheRawImgMgr.pushRawImage(rawImg);
        }
    }

    public final void enumerateMakeupedFace(EnumMakeupedFaceCallback callback) {
        enumerateMakeupedFace(callback, false);
    }

    /**
     * With ignoreCurFace true, the current face is skipped in the loop and visited last, after all
     * others, unless a callback has already failed. Faces with identity makeup are never passed to
     * the callback, and neither is anything when callback is null.
     */
    public final void enumerateMakeupedFace(EnumMakeupedFaceCallback callback, boolean ignoreCurFace) {
        EnumMakeupedFaceCallback.EnumParamPass pass = new EnumMakeupedFaceCallback.EnumParamPass();
        pass.failed = false;

        int faceCnt = processParamInfo.faceParamInfos().size();
        for (int k = 0; k < faceCnt; ++k) {
            if (ignoreCurFace && processParamInfo.curFaceIndex() == k) {
                continue;
            }

            APLProcessFaceParamInfo fcParam = processParamInfo.faceParamInfos().get(k);
            if (!fcParam.faceMakeupInfo().isOriginalStyleIdentity() && callback != null) {
                callback.callback(fcParam, k, pass);
                if (pass.failed) {
                    break;
                }
            }
        }

        if (!pass.failed && ignoreCurFace) {
            int k = processParamInfo.curFaceIndex();
            APLProcessFaceParamInfo fcParam = processParamInfo.faceParamInfos().get(k);
            if (!fcParam.faceMakeupInfo().isOriginalStyleIdentity() && callback != null) {
                callback.callback(fcParam, k, pass);
            }
        }
    }

    public APLProcessParamInfo processParamInfo() {
        return processParamInfo;
    }

    public APLMakeupProcessEngineProvider engineProvider() {
        return processEngineProvider;
    }

    public String getStepDescription() {
        return strStepDescription;
    }
}
