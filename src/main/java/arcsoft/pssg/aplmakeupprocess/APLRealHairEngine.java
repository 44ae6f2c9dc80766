/*
 * Wraps a native hair-recolouring engine around one source image. createWith stores the source
 * image and creates the native instance. setFaceInfo and setMaskImageModel send face regions and a
 * hair mask to native code, and each keeps the last accepted value so an identical repeat skips
 * the native call. detectHairMaskWithHairData builds a new mask from the source image, and
 * adjustHairMaskWithPoints edits a copy of the current mask with strokes.
 * processWithInputImageModel then recolours an image using that mask, and cleanMemory releases the
 * native side and drops every cached image.
 */
package arcsoft.pssg.aplmakeupprocess;

import arcsoft.aisg.dataprovider.DataStyleParser;
import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.APLAdjustPenType;

public class APLRealHairEngine extends APLBaseEngine
{
    //Variable
    private long m_rhEngineNativePtr;

    public RawImage m_sourceImageModel;

    private APLRealHairFaceInfo m_curFaceInfo;
    public RawImage m_curMaskImageModel;

    //Interface
    static public APLRealHairEngine createWith(RawImage inImageModel) {
        if(inImageModel == null){
            DebugAssert.debug_NSParameterAssert(false);
            return null;
        }

        APLRealHairEngine objEngine = null;

        objEngine = new APLRealHairEngine();
        objEngine.m_sourceImageModel = inImageModel;

        // If native creation fails, the half-built object is discarded and null is returned, so
        // callers never hold an engine without a native side.
        boolean isSucceed = objEngine.rhEngineCreate();
        if(!isSucceed){
            objEngine.m_sourceImageModel = null;
            objEngine = null;
        }
        else{
            objEngine.m_refCount = 1;
        }

        return objEngine;
    }

    public boolean setFaceInfo(APLRealHairFaceInfo faceInfo){
        if(faceInfo == null){
            DebugAssert.debug_NSParameterAssert(false);
            return false;
        }
        else if(faceInfo.equals(m_curFaceInfo)){
            return true;
        }

        int faceCount = faceInfo.faceModels().size();
        // Packs five ints per face, in the order left, top, right, bottom, roll; with two faces
        // the array has 10 entries and the second face starts at index 5.
        int[] arrayRectsInt = new int[faceCount * 4 + faceCount];
        Object[] arrayOutlineInts = new Object[faceCount];
        for(int  i = 0; i < faceCount; i++){
            APLFaceModel faceModel = faceInfo.faceModels().get(i);
            arrayRectsInt[5 * i] = faceModel.getFaceRect().left;
            arrayRectsInt[5 * i + 1] = faceModel.getFaceRect().top;
            arrayRectsInt[5 * i + 2] = faceModel.getFaceRect().right;
            arrayRectsInt[5 * i + 3] = faceModel.getFaceRect().bottom;
            arrayRectsInt[5 * i + 4] = faceModel.getRollDegree();
            // Outlines are read by the same index as face models; APLRealHairFaceInfo.createWith
            // rejects lists of different sizes, so the lookup stays in range for objects built
            // that way.
            APLFaceOutline aplFaceOutline = faceInfo.faceOutlines().get(i);
            arrayOutlineInts[i] = aplFaceOutline.getAllIntKeyPoints();
        }

        boolean isSucceed = setRoiInfo(arrayRectsInt, arrayOutlineInts, faceInfo.curFaceIndex());

        if(isSucceed){
            // The cache is updated only after native success, so a failed call is retried the next
            // time even with equal input.
            m_curFaceInfo = faceInfo;
        }

        return isSucceed;
    }


    public boolean setMaskImageModel(RawImage aMaskImageModel){
        if(aMaskImageModel == null){
            DebugAssert.debug_NSParameterAssert(false);
            return false;
        }
        else if(m_curMaskImageModel == aMaskImageModel){
            return true;
        }

        boolean bSucceed = setMask(aMaskImageModel);
        if(bSucceed){
            m_curMaskImageModel = aMaskImageModel;
        }

        return bSucceed;
    }


    /**
     * Returns a blank image of the input's size in format code 19 when isClone is false, or a copy
     * of the input when isClone is true. A null input falls back to the source image's size even
     * when a clone was asked for. If allocation returns null, the loop forces one garbage
     * collection and tries again, so the result is null only after two failed attempts.
     */
    public RawImage createGrayImage(RawImage inSourceImageModel, boolean isClone){
        RawImage grayImageModel = null;
        boolean forceExecGC = false;
        while(true){
            if((!isClone) || (inSourceImageModel == null)){
                if(inSourceImageModel == null){
                    inSourceImageModel = m_sourceImageModel;
                }
                grayImageModel = RawImage.createBy(inSourceImageModel.imageWidth(), inSourceImageModel.imageHeight(), 19);
            }
            else{
                grayImageModel = inSourceImageModel.cloneRawImg();
            }

            if((grayImageModel == null) && (!forceExecGC)){
                //force GC
                DebugAssert.forceExecGC();

                forceExecGC = true;
            }
            else{
                break;
            }
        }

        return grayImageModel;
    }

    public RawImage detectHairMaskWithHairData(UserData hairUserData, APLRealHairFaceInfo faceInfo, boolean isSegmentHair){
        if(hairUserData == null){
            DebugAssert.debug_NSParameterAssert(false);
            return null;
        }

        RawImage grayImageModel = null;
        // The blank image is the output buffer that native detection writes the mask into.
        grayImageModel = createGrayImage(m_sourceImageModel, false);

        if(grayImageModel != null){
            int faceCount = faceInfo.faceModels().size();
            int[] arrayRectsInt = new int[faceCount * 4 + faceCount];
            Object[] arrayOutlineInts = new Object[faceCount];
            for(int  i = 0; i < faceCount; i++){
                APLFaceModel faceModel = faceInfo.faceModels().get(i);
                arrayRectsInt[5 * i] = faceModel.getFaceRect().left;
                arrayRectsInt[5 * i + 1] = faceModel.getFaceRect().top;
                arrayRectsInt[5 * i + 2] = faceModel.getFaceRect().right;
                arrayRectsInt[5 * i + 3] = faceModel.getFaceRect().bottom;
                arrayRectsInt[5 * i + 4] = faceModel.getRollDegree();
                APLFaceOutline aplFaceOutline = faceInfo.faceOutlines().get(i);
                arrayOutlineInts[i] = aplFaceOutline.getAllIntKeyPoints();
            }

            long startTime = System.currentTimeMillis();
            boolean result = detectMask(hairUserData, arrayRectsInt, arrayOutlineInts, faceInfo.curFaceIndex(), isSegmentHair, grayImageModel);
            // When detection fails, the buffer is cleared and sent to native code as the mask
            // anyway; only if that also fails is it freed and null returned.
            if(!result){
                grayImageModel.cleanGrayData();
                result = setMask(grayImageModel);
                if(!result){
                    grayImageModel.destroyData();
                    grayImageModel = null;
                }
            }
            if(APLMakeupConfig.sharedInstance().isOutputAssertMsg()){
                long exeTime = System.currentTimeMillis() - startTime;
                DebugAssert.debug_outputMessage(DataStyleParser.ENStrFormat("Photo RealHair detectMask time %d ms", exeTime));
            }
        }

        // Both caches are set together, so a later setFaceInfo with an equal face set, or
        // setMaskImageModel with this same image, returns true without a native call.
        if(grayImageModel != null){
            m_curFaceInfo = faceInfo;
            m_curMaskImageModel = grayImageModel;
        }

        return grayImageModel;
    }

    public RawImage adjustHairMaskWithPoints(int[]pointsArray, APLAdjustPenType aPenTouchType, float aBrushValue){
        byte penValue = 0;
        switch(aPenTouchType){
            case APLAdjustPenType_Brush:{
                penValue = 2;
            } break;
            case APLAdjustPenType_Eraser:{
                penValue = 1;
            } break;
            default:{
                penValue = 0;
            } break;
        }

        // Pen types other than brush (2) and eraser (1) map to 0 and are rejected, as is a points
        // array shorter than 2 * 2 = 4 ints.
        if((penValue == 0) || (pointsArray.length < 2 * 2)){
            DebugAssert.debug_NSParameterAssert(false);
            return null;
        }

        // Strokes are drawn on a clone of the current mask, so the previous mask object is not
        // changed here and a failed stroke leaves m_curMaskImageModel as it was.
        RawImage outgrayImage = createGrayImage(m_curMaskImageModel, true);
        if(outgrayImage != null){
            boolean result = buildMaskByPoints(pointsArray, penValue, aBrushValue, outgrayImage);
            if(result){
                m_curMaskImageModel = outgrayImage;
            }
            else{
                outgrayImage.destroyData();
                outgrayImage = null;
            }
        }

        return outgrayImage;
    }

    public boolean processWithInputImageModel(RawImage anInputImageModel, APLRealHairParameter procParameter, RawImage outputImageModel, boolean isProcessSomething){
        if((anInputImageModel == null) || (procParameter == null) || (outputImageModel == null)){
            DebugAssert.debug_NSParameterAssert(false);
            return false;
        }
        float procUIShade = procParameter.convert2UIShade();
        float procAlgLightStrength = procParameter.convert2AlgLightStrength();

        // True when the input's width or height differs from the source image's. The current mask
        // then cannot be used, so a blank gray image of the input's size is passed instead and
        // freed after processing.
        boolean isBiggerSize = (anInputImageModel.imageWidth() != m_sourceImageModel.imageWidth()) || (anInputImageModel.imageHeight() != m_sourceImageModel.imageHeight());
        RawImage inputGrayModelForComputer = null;
        boolean isNeedReleaseGrayImageModel = false;

        if(isBiggerSize){
            isNeedReleaseGrayImageModel = true;
            inputGrayModelForComputer = createGrayImage(anInputImageModel, false);
        }
        else{
            inputGrayModelForComputer = m_curMaskImageModel;
        }

        // The starting value is always replaced by the switch: Rainbow gives 1, Rainbow_Bright 2,
        // HighLights 4, and any other type 0.
        byte colorType = 2;
        switch(procParameter.hairColorType){
            case APLHairColorType_Rainbow:{
                colorType = 1;
            } break;
            case APLHairColorType_Rainbow_Bright:{
                colorType = 2;
            } break;
            case APLHairColorType_HighLights:{
                colorType = 4;
            } break;
            default:{
                colorType = 0;
            } break;
        }

        long exeTime = System.currentTimeMillis();
        boolean bSucceed = process(anInputImageModel, isBiggerSize, inputGrayModelForComputer, colorType, procParameter.colorImage, procParameter.colorAlphaImage, procUIShade, procAlgLightStrength, outputImageModel, isProcessSomething);
        if(APLMakeupConfig.sharedInstance().isOutputAssertMsg()){
            exeTime = System.currentTimeMillis() - exeTime;
            DebugAssert.debug_outputMessage(DataStyleParser.ENStrFormat("Photo RealHair ReColor time %d ms", exeTime));
        }

        if(isNeedReleaseGrayImageModel){
            if(inputGrayModelForComputer != null){
                inputGrayModelForComputer.destroyData();
                inputGrayModelForComputer = null;
            }
        }

        return bSucceed;
    }

    @Override
    public void cleanMemory(){
        // Zeroing the pointer after destruction makes a second cleanMemory call skip the native
        // destroy.
        if(m_rhEngineNativePtr != 0){
            rhEngineDestroy();
            m_rhEngineNativePtr = 0;
        }

        m_sourceImageModel = null;

        m_curFaceInfo = null;
        m_curMaskImageModel = null;
    }

    private native void rhEngineDestroy();

    //NDK Interface
    public native boolean rhEngineCreate();

    private native boolean setRoiInfo(int[] faceRect, Object[] faceOutlineArray, int curFaceIndex);
    private native boolean detectMask(UserData inUserData, int[] faceRect, Object[] faceOutlineArray, int curFaceIndex, boolean isSegmentHair, RawImage outputGrayImage);
    public native boolean buildMaskByPoints(int[] points, int penState, float curShadeRatio, RawImage outputMaskImageModel);

    public native boolean setMask(RawImage inputMaskImageModel);

    private native boolean process(RawImage inputColorModel, boolean isOnlyColor, RawImage inputGrayModel, int colorType, RawImage guiImage, RawImage guiAlphaImage, float shadeRatio, float lightStrength, RawImage outputColorModel, boolean isForce);
}
