/*
 * Pairs a stroke with the mask bitmap drawn for it. releaseParam recycles the bitmap once and
 * clears the field, so repeated calls and the finalizer do nothing, and getMaskImage then returns
 * null.
 */
package arcsoft.pssg.aplmakeupprocess.background.adjust;

import android.graphics.Bitmap;

public class APLBGTextureAdjustParam {
	private APLBGTextureAdjustOperationParam opParam;
    private Bitmap maskImage;
    
    public static APLBGTextureAdjustParam createWith(APLBGTextureAdjustOperationParam opParam,Bitmap maskImage)
    {
    	APLBGTextureAdjustParam textureAdjustParam = 
    			new APLBGTextureAdjustParam();
    	textureAdjustParam.initWith(opParam, maskImage);
    	return textureAdjustParam;
    }
    
    public void initWith(APLBGTextureAdjustOperationParam opParam,Bitmap maskImage)
    {
    	this.opParam = opParam;
    	this.maskImage = maskImage;
    }
    
    
    public void releaseParam()
    {
    	if (null != maskImage && !maskImage.isRecycled()) {
    		maskImage.recycle();
    		maskImage = null;
    	}
    }
    @Override
    public void finalize() throws Throwable {
        releaseParam();
    	super.finalize();
    }
    public APLBGTextureAdjustOperationParam getOpParam(){
    	return this.opParam;
    }
    public Bitmap getMaskImage(){
    	return this.maskImage;
    }
    
    /**
     * The clone shares this bitmap rather than copying it, so releasing either object recycles the
     * mask seen by both.
     */
    public APLBGTextureAdjustParam cloneWithParam(APLBGTextureAdjustOperationParam opParam)
    {
    	return createWith(opParam,getMaskImage());
    }
}
