/*
 * Holds a background image edit: a template image, a transparency flag, a placement param and an
 * optional mask bitmap, added to the base edit type and enable flag. createWith builds an item and
 * fills it through initWithType. The cloneWith methods return a new item that reuses the
 * receiver's values except the replaced one, sharing the same image, param and mask objects. Two
 * clone paths recycle the receiver's current image bitmap first, and releaseMakeupItem frees image
 * data, so the old item's image must not be drawn after either step.
 */
package arcsoft.pssg.aplmakeupprocess.background.makeupItem;

import android.graphics.Bitmap;

import arcsoft.pssg.aplmakeupprocess.api.APLBGBackgroundImageImpl;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;

import java.util.Objects;

public class APLBGImageItem extends APLBGMakeupItem {
    private APLBackgroundProcessPublic.APLBGBackgroundImage tImage;
    private boolean bTransparency;
    private Bitmap filterMask;
    private APLBGParam opParam;

    public APLBGImageItem cloneWithFilterMask(Bitmap  mask){
        return  APLBGImageItem.createWith(getEidtItemType(),getEditItemEnable(),getBackgroundTemplateImage(),getBackgroundTransparency(),getBackgroundParam(),mask);
    }
    public APLBGImageItem cloneWithParam(APLBGParam param){
        return APLBGImageItem.createWith(getEidtItemType(),getEditItemEnable(),getBackgroundTemplateImage(),getBackgroundTransparency(),param,getBackgroundTemplateFilter());
    }
    /**
     * Recycles the bitmap of the current template image before building the copy, so this item,
     * and any other item holding that image object, is left with a recycled bitmap. The copy gets
     * a fresh default param (offset (0,0), scale 1, angle 0) and keeps the mask.
     */
    public APLBGImageItem cloneWithTextureImage(APLBackgroundProcessPublic.APLBGBackgroundImage tImage){
        if(getBackgroundTemplateImage() != null){
            relaseBitmap(getBackgroundTemplateImage().getBackgroundImage());
        }
       return APLBGImageItem.createWith(getEidtItemType(),getEditItemEnable(),tImage,getBackgroundTransparency(), APLBGParam.createWithDefualtParam(),getBackgroundTemplateFilter());
    }
    /**
     * Recycles the old image bitmap as cloneWithTextureImage does, but keeps the current param and
     * sets the mask to null.
     */
    public APLBGImageItem cloneWithTextureImageAndClearParam(APLBackgroundProcessPublic.APLBGBackgroundImage tImage){
        if(getBackgroundTemplateImage() != null){
            relaseBitmap(getBackgroundTemplateImage().getBackgroundImage());
        }
        return APLBGImageItem.createWith(getEidtItemType(),getEditItemEnable(),tImage,getBackgroundTransparency(),getBackgroundParam(),null);
    }

    public APLBGImageItem cloneWithTransparency(boolean bTransparency){
        return APLBGImageItem.createWith(getEidtItemType(),getEditItemEnable(),getBackgroundTemplateImage(),bTransparency,getBackgroundParam(),getBackgroundTemplateFilter());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof APLBGImageItem)) return false;
        if (!super.equals(o)) return false;
        APLBGImageItem that = (APLBGImageItem) o;
        return bTransparency == that.bTransparency && Objects.equals(tImage, that.tImage) && Objects.equals(opParam, that.opParam) && Objects.equals(filterMask, that.filterMask);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public APLBGParam getBackgroundParam() {
        return opParam;
    }

    public Bitmap getBackgroundTemplateFilter() {
        return filterMask;
    }

    public APLBackgroundProcessPublic.APLBGBackgroundImage getBackgroundTemplateImage() {
        return tImage;
    }

    public boolean getBackgroundTransparency() {
        return bTransparency;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), bTransparency);
    }
    public void initWithType(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type, boolean bEnable, APLBackgroundProcessPublic.APLBGBackgroundImage tImage, boolean bTransparency, APLBGParam param,Bitmap filterMask){
        super.initWithType(type, bEnable);
        this.tImage  = tImage;
        this.bTransparency = bTransparency;
        this.filterMask    = filterMask;
        opParam            = param;
    }
    public boolean isValid() {
        // Valid only when the item is enabled and the image exists with a non-empty key and a
        // loaded bitmap; a null tImage short-circuits before any call is made on it.
        boolean bValid =  super.isValid() && tImage != null && !tImage.getBackgroundImageKey().isEmpty() && tImage.getBackgroundImage() != null;
        return bValid;
    }
    public void releaseMakeupItem(){
        // Frees image data only when a bitmap is loaded; the cast throws ClassCastException if
        // tImage is some other implementation of the interface.
        if(tImage != null && tImage.getBackgroundImage() != null){
            ((APLBGBackgroundImageImpl)tImage).releaseImageData();
        }
    }
    public static APLBGImageItem createWith(APLBackgroundProcessPublic.APLBackgroundProcessEditItemType type, boolean bEnable, APLBackgroundProcessPublic.APLBGBackgroundImage tImage, boolean bTransparency, APLBGParam param, Bitmap filterMask)
    {
        APLBGImageItem ma= new APLBGImageItem();
        ma.initWithType(type,bEnable,tImage,bTransparency,param,filterMask);
        return ma;
    }
}
