/*
 * A real-hair mask with paint settings added: color, alpha, a scale flag and a temporary raw
 * image. Mask image reads and writes pass straight to APLRealHairMaskInfo, and scale builds a
 * fixed 500 by 500 alpha-only image from a source image.
 */
package arcsoft.pssg.aplmakeupprocess.info;

import android.graphics.Bitmap;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.APLType;

public class APLPaintMaskInfo extends APLRealHairMaskInfo{
    public int  mColor;
    public int  mAlpha;
    public RawImage mTempRawImage;
    public boolean canScale; //是否可缩放

    public static final int SCALE_WIDTH = 500;
    public static final int SCALE_HEIGHT = 500;

    public void paintMark(){
        // Marks this mask as type PAINT through the base class.
        super.setAPLType(APLType.PAINT);
    }

    public int getColor(){
        return mColor;
    }

    public void setColor(int color){
        mColor = color;
    }

    public int getAlpha(){
        return mAlpha;
    }

    public void setAlpha(int alpha){
        mAlpha = alpha;
    }

    public RawImage getMaskImageModel() {
        return super.getMaskImageModel();
    }

    /**
     * Delegates to the base class, which accepts a mask image only once, while the mask is not yet
     * ready.
     */
    public void setMaskImageModel(RawImage maskImageModel){
        super.setMaskImageModel(maskImageModel);
    }

    public RawImage scale(RawImage rawImage){
        // Builds an ALPHA_8 image at SCALE_WIDTH by SCALE_HEIGHT; if that fails and returns null,
        // the input image is returned unchanged.
        RawImage newRawImage = rawImage.constructRawImage(Bitmap.Config.ALPHA_8,SCALE_WIDTH,SCALE_HEIGHT);
        if(newRawImage != null){
            return newRawImage;
        }else{
            return rawImage;
        }
    }

    public void recycle(){
        super.recycle();
    }

    public void release(){
        // Only the temporary image's data is destroyed; the cached mask image is released by
        // recycle.
        if(mTempRawImage != null){
            mTempRawImage.destroyData();
        }
    }

    public void setCanScale(boolean canScale){
        this.canScale = canScale;
    }
}
