/*
 * Works out how an image is placed in a view. makeImg2ViewMatrix builds the image-to-view matrix
 * from a callback's image, control size and world matrix, and every scale and offset calculation
 * starts from it. calcScaleOffset derives a zoom to a region, then asks calcOffsetForBestShowBy
 * for the extra shift that removes gaps at the image edges. The fitting region, minimum show type
 * and active face rect are state set by the caller. When the callback is gone or recycle has
 * cleared it, sizes read as zero and the image as null, so the calculations return their empty
 * results.
 */
package arcsoft.aisg.selfextui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import arcsoft.aisg.dataprovider.RawImage;

import java.lang.ref.WeakReference;

class ShowFitRgnMgr {

    /**
     * Supplies the control size in pixels, the world matrix applied last in view space, and the
     * image whose size, rotation and mirroring are read.
     */
    public interface FitRgnMgrCallback {
        int getCtrlWidth();
        int getCtrlHeight();
        Matrix getWorldMatrix();
        RawImage RawImageObj();
    }
    /**
     * Every read checks for a cleared reference and falls back to zero sizes and no image.
     */
    private WeakReference<FitRgnMgrCallback> m_delegate;

    // 与显示大小相关的变量
    private Rect m_rcFittingRegion;             // 适合范围的矩形区域
    /**
     * Only FITOUT adds the cover-the-region step in calcScaleOffset.
     */
    private GLImageView.GLIVMinShowType m_enumMinShowType;  // 最小显示的类型
    /**
     * Held in image pixels, already clipped to the image by setActiveFaceRect; may be null.
     */
    private Rect m_activeFaceRect;              // 当前关注人脸的区域

    //构造函数
    public ShowFitRgnMgr(FitRgnMgrCallback delegate){
        this.m_delegate = new WeakReference<FitRgnMgrCallback>(delegate);
        this.m_enumMinShowType = GLImageView.GLIVMinShowType.FITIN;
    }

    // fit图像框，将传入的bound切割放入图像边界
    private Rect fitImageRect(Rect bound){
        // Rect.intersect returns false and leaves rect unchanged when there is no overlap, so a
        // bound wholly outside the image becomes the full image; e.g. image 400x300 and bound
        // (500,0,600,50) give (0,0,400,300). The result is null with no image or a null bound.
        FitRgnMgrCallback delegate = m_delegate.get();
        RawImage image = (delegate != null) ? delegate.RawImageObj() : null;
        Rect rect = null;
        if(image != null && bound != null){
            rect = new Rect(bound);
            if(!rect.intersect(0, 0, image.imageWidth(), image.imageHeight()))
                rect.set(0, 0, image.imageWidth(), image.imageHeight());
        }
        return rect;
    }

    // 获取当前适合的区域
    private Rect retrieveFittingBound(){
        // Returns a copy, so callers may change it without touching m_rcFittingRegion; with no
        // target region the whole control is used, or 0x0 when the callback is gone.
        Rect rect = null;
        if(m_rcFittingRegion != null){
            rect = new Rect(m_rcFittingRegion);
        }
        else {
            FitRgnMgrCallback delegate = m_delegate.get();
            int ctrlWidth = (delegate != null) ? delegate.getCtrlWidth() : 0;
            int ctrlHeight = (delegate != null) ? delegate.getCtrlHeight() : 0;
            rect = new Rect(0, 0, ctrlWidth, ctrlHeight);
        }
        return rect;
    }

    /**
     * Writes the current display scale to [0] and, to [1] and [2], how far the image centre sits
     * from the control centre in view pixels; returns false without writing when the array has
     * fewer than 3 slots or there is no image.
     */
    public boolean calcCurrentScaleOffset(float[] scaleOffsetAry){
        FitRgnMgrCallback delegate = m_delegate.get();
        RawImage image = (delegate != null) ? delegate.RawImageObj() : null;
        int ctrlWidth = (delegate != null) ? delegate.getCtrlWidth() : 0;
        int ctrlHeight = (delegate != null) ? delegate.getCtrlHeight() : 0;
        int imageWidth = (image != null) ? image.imageWidth() : 0;
        int imageHeight = (image != null) ? image.imageHeight() : 0;
        
        if(scaleOffsetAry == null || scaleOffsetAry.length < 3 || imageWidth <= 0 || imageHeight <= 0)
            return false;

        Matrix matrix = makeImg2ViewMatrix(null);
        float[] pts = new float[4];

        // 计算缩放倍率
        pts[0] = 0;
        pts[1] = 0;
        pts[2] = imageWidth;
        pts[3] = 0;
        // The length of the mapped top edge, not its x span, is used so the scale stays right for
        // images turned 90 or 270 degrees; with an identity world matrix it gives 1.
        matrix.mapPoints(pts);
        double dx = pts[2] - pts[0];
        double dy = pts[3] - pts[1];
        scaleOffsetAry[0] = (float)Math.sqrt(dx * dx + dy * dy) / imageWidth;

        // 中心点对应控件的中心点
        pts[0] = imageWidth / 2.0f;
        pts[1] = imageHeight / 2.0f;
        // Maps the one centre point straight into slots 1 and 2 of the output array.
        matrix.mapPoints(scaleOffsetAry, 1, pts, 0, 1);
        scaleOffsetAry[1] -= ctrlWidth / 2.0f;
        scaleOffsetAry[2] -= ctrlHeight / 2.0f;

        return true;
    }

    /**
     * Treats newWorldMtx as a full image-to-view matrix and returns the translation in view pixels
     * that stops the image bounds leaving a gap inside the fitting region: a narrower span is
     * centred, a wider one has its open edge pulled to the region edge. E.g. region x 0..1000 and
     * image x 100..700 give 500 - 400 = 100; image x -200..900 gives 1000 - 900 = 100. Returns
     * (0,0) with no image or an empty region.
     */
    public PointF calcOffsetForBestShowBy(Matrix newWorldMtx, Float minScale){
        PointF pointf = new PointF(0, 0);                 // 返回的偏移量

        FitRgnMgrCallback delegate = m_delegate.get();
        RawImage image = (delegate != null) ? delegate.RawImageObj() : null;
        Rect boundRegion = retrieveFittingBound();      // 当前适合的区域

        if(image == null || image.imageWidth() <= 0 || image.imageHeight()<=0
                || boundRegion.right <= boundRegion.left || boundRegion.bottom <= boundRegion.top)
            return pointf;

        float leftScale = 0, topScale = 0, rightScale = 0, bottomScale = 0;
        RectF imageRect = new RectF(0, 0, image.imageWidth(), image.imageHeight());  // 图像位置
        // imageRect is read back afterwards as the image bounds under newWorldMtx.
        GLImageView.NewBoundsAfterTransform(newWorldMtx, imageRect);

        // 根据尺寸缩放
        if(minScale != null){
            // Keeps the bounds from before minScale for the choice below.
            leftScale = imageRect.left;
            topScale = imageRect.top;
            rightScale = imageRect.right;
            bottomScale = imageRect.bottom;
            // Scales the caller's own matrix about the view origin, so the caller sees the extra
            // scale after return.
            newWorldMtx.postScale(minScale, minScale);
            imageRect.set(0, 0, image.imageWidth(), image.imageHeight());
            GLImageView.NewBoundsAfterTransform(newWorldMtx, imageRect);
        }

        float left = imageRect.left;
        float top = imageRect.top;
        float right = imageRect.right;
        float bottom = imageRect.bottom;

        // 缩放前已超出适合区域时按缩放前的范围判断，否则按缩放后的范围判断
        boolean adjustByScaleLR = (minScale != null) && (leftScale > boundRegion.left || rightScale < boundRegion.right);
        boolean adjustLeftRight = !adjustByScaleLR && ((left>boundRegion.left) || (right<boundRegion.right));
        float offsetX = 0;
        if(adjustByScaleLR || adjustLeftRight){
            if(adjustLeftRight){
                leftScale = left;
                rightScale = right;
            }
            if(rightScale - leftScale < boundRegion.width())
                offsetX = boundRegion.centerX() - (right + left) / 2.0f;
            else
                offsetX = (leftScale > boundRegion.left) ? (boundRegion.left - left) : (boundRegion.right - right);
        }

        // Same rules as the horizontal pass, for the vertical span.
        boolean adjustByScaleTB = (minScale != null) && (topScale > boundRegion.top || bottomScale < boundRegion.bottom);
        boolean adjustTopBottom = !adjustByScaleTB && ((top>boundRegion.top) || (bottom<boundRegion.bottom));
        float offsetY = 0;
        if(adjustByScaleTB || adjustTopBottom){
            if(adjustTopBottom){
                topScale = top;
                bottomScale = bottom;
            }
            if(bottomScale - topScale < boundRegion.height())
                offsetY = boundRegion.centerY() - (top + bottom) / 2.0f;
            else
                offsetY = (topScale > boundRegion.top) ? (boundRegion.top - top) : (boundRegion.bottom - bottom);
        }

        pointf.set(offsetX, offsetY);
        return pointf;
    }

    /**
     * Finds the scale and offset that show visibleRgn (image pixels) centred in the fitting
     * region: scale to [0], x and y offsets to [1] and [2]. The scale multiplies the current
     * image-to-view matrix about the view origin and the offset applies after it. Returns false
     * with a short array, no image or an empty region.
     */
    public boolean calcScaleOffset(Rect visibleRgn, float[] scaleOffsetAry){
        FitRgnMgrCallback delegate = m_delegate.get();
        RawImage image = (delegate != null) ? delegate.RawImageObj() : null;
        Rect boundRegion = retrieveFittingBound();      // 当前适合的区域
        if(scaleOffsetAry == null || scaleOffsetAry.length<3
                || image == null || image.imageWidth() <= 0 || image.imageHeight()<=0
                || boundRegion.right <= boundRegion.left || boundRegion.bottom <= boundRegion.top)
            return false;

        if(visibleRgn == null || visibleRgn.isEmpty()){
            // A null or empty region means the whole image.
            visibleRgn = new Rect(0, 0, image.imageWidth(), image.imageHeight());
        }

        int regionWidth = visibleRgn.width();
        int regionHeight = visibleRgn.height();
        float centerX = (visibleRgn.left + visibleRgn.right) / 2.0f;
        float centerY = (visibleRgn.top + visibleRgn.bottom) / 2.0f;

        Matrix matrix = makeImg2ViewMatrix(null);
        RectF imageRect = new RectF(visibleRgn);

        GLImageView.NewBoundsAfterTransform(matrix, imageRect);
        // Fit-inside scale, the smaller ratio; e.g. region 1000x800 and mapped region 500x500 give
        // min(2, 1.6) = 1.6.
        float targetScale = Math.min(boundRegion.width()/imageRect.width(), boundRegion.height()/imageRect.height());

        // If the whole image at that scale is still smaller than the region on either side, the
        // larger ratio scales it up to cover the region.
        if(m_enumMinShowType == GLImageView.GLIVMinShowType.FITOUT){
            Matrix tmpMatrix = new Matrix(matrix);
            tmpMatrix.postScale(targetScale, targetScale);
            imageRect.set(0, 0, image.imageWidth(), image.imageHeight());
            GLImageView.NewBoundsAfterTransform(tmpMatrix, imageRect);
            if(imageRect.width() < boundRegion.width() || imageRect.height() < boundRegion.height()){
                float fillScale = Math.max(boundRegion.width()/imageRect.width(),
                        boundRegion.height()/imageRect.height());
                targetScale *= fillScale;
            }
        }
        // 显示整幅图像时，保证不超出适合区域
        else if(regionWidth == image.imageWidth() && regionHeight == image.imageHeight()){
            // Only one side is corrected: width first, height only when the width fits.
            Matrix tmpMatrix = new Matrix(matrix);
            tmpMatrix.postScale(targetScale, targetScale);
            imageRect.set(visibleRgn);
            GLImageView.NewBoundsAfterTransform(tmpMatrix, imageRect);
            if(imageRect.width() > boundRegion.width())
                targetScale = (targetScale * boundRegion.width()) / imageRect.width();
            else if(imageRect.height() > boundRegion.height())
                targetScale = (targetScale * boundRegion.height()) / imageRect.height();
        }

        matrix.postScale(targetScale, targetScale);

        float[] pts = new float[2];
        pts[0] = centerX;
        pts[1] = centerY;
        // The visible centre after scaling; its distance to the region centre is the base offset.
        matrix.mapPoints(pts, 0, pts, 0, 1);

        float offsetX_adjust = boundRegion.centerX() - pts[0];
        float offsetY_adjust = boundRegion.centerY() - pts[1];

        matrix.postTranslate(offsetX_adjust, offsetY_adjust);
        // The shift from calcOffsetForBestShowBy closes any gap the centring left at the image
        // edges and is added to the base offset.
        PointF pt_offset = calcOffsetForBestShowBy(matrix, null);
        offsetX_adjust += pt_offset.x;
        offsetY_adjust += pt_offset.y;

        scaleOffsetAry[0] = targetScale;
        scaleOffsetAry[1] = offsetX_adjust;
        scaleOffsetAry[2] = offsetY_adjust;

        return true;
    }

    public Rect getActiveFaceRect(){
        return m_activeFaceRect;
    }

    /**
     * Image coordinates go to a -1..1 box with y up, are rotated by 360 minus the image's
     * clockwise degree (90, 180 or 270; other values no turn), mirrored, scaled by image size over
     * control size, mapped to view pixels and finally through the world matrix. With an identity
     * world matrix the image sits centred at one view pixel per image pixel: image 400x300 in an
     * 800x600 control sends (0,0) to (-1,1), then (-0.5,0.5), then view (200,150). Returns
     * identity when any size is 0.
     */
    public Matrix makeImg2ViewMatrix(Matrix invMatrix){
        FitRgnMgrCallback delegate = m_delegate.get();
        RawImage image = (delegate != null) ? delegate.RawImageObj() : null;
        int ctrlWidth = (delegate != null) ? delegate.getCtrlWidth() : 0;
        int ctrlHeight = (delegate != null) ? delegate.getCtrlHeight() : 0;
        int imageWidth = (image != null) ? image.imageWidth() : 0;
        int imageHeight = (image != null) ? image.imageHeight() : 0;
        Matrix result = new Matrix();

        if(imageWidth > 0 && imageHeight > 0 && ctrlWidth > 0 && ctrlHeight > 0){
            // 建构view到相对中心变换
            Matrix view2ImgCenterMtx = new Matrix();
            // Together with the translate, (x,y) becomes ((x+1)·cw/2, (1−y)·ch/2), view pixels
            // with y down.
            view2ImgCenterMtx.postScale(ctrlWidth / 2.0f, -ctrlHeight / 2.0f, -1, 1);
            view2ImgCenterMtx.postTranslate(1, -1);
            // When given, invMatrix receives the inverse, view pixels back to the -1..1 box.
            if(invMatrix != null)
                view2ImgCenterMtx.invert(invMatrix);

            // 做图像绕中心反转
            result.postScale(2.0f / imageWidth, -2.0f / imageHeight);
            result.postTranslate(-1, 1);
            switch (image.getCWDegree()){
                case 90:
                    result.postRotate(270);
                    // A quarter turn swaps the sides so the size scale below uses the displayed
                    // width and height.
                    int tmp = imageWidth;
                    imageWidth = imageHeight;
                    imageHeight = tmp;
                    break;
                case 180:
                    result.postRotate(180);
                    break;
                case 270:
                    result.postRotate(90);

                    tmp = imageWidth;
                    imageWidth = imageHeight;
                    imageHeight = tmp;
                    break;
            }

            if (image.isHMirror()) {
                result.postScale(-1, 1);
            }
            if (image.isVMirror()){
                result.postScale(1, -1);
            }

            // 处理图像处理区域和显示控件区域大小可能不一致的问题
            result.postScale((float)imageWidth / ctrlWidth, (float)imageHeight / ctrlHeight);

            //拼接变换
            result.postConcat(view2ImgCenterMtx);
            // delegate is non-null here, since control sizes above 0 come only from it.
            result.postConcat(delegate.getWorldMatrix());
        }

        return result;
    }

    /**
     * After this the weak reference reads null, so the calculations return their empty results.
     */
    public void recycle(){
        if(m_delegate != null){
            m_delegate.clear();
        }
        m_rcFittingRegion = null;
    }

    public void setActiveFaceRect(Rect faceRect){
        // Stored clipped to the image; a rect wholly outside becomes the whole image, and a null
        // rect or no image stores null.
        m_activeFaceRect = fitImageRect(faceRect);
    }

    /**
     * Returns true only when the type actually changes.
     */
    public boolean setMinShowType(GLImageView.GLIVMinShowType enumType){
        boolean minScaleChanged = false;
        if(m_enumMinShowType != enumType){
            m_enumMinShowType = enumType;
            minScaleChanged = true;
        }
        return minScaleChanged;
    }

    // 设置目标区域
    public boolean setTargetRegion(Rect fitRgn){
        Rect old = m_rcFittingRegion;
        if(fitRgn != null){
            FitRgnMgrCallback delegate = m_delegate.get();
            int ctrlWidth = (delegate != null) ? delegate.getCtrlWidth() : 0;
            int ctrlHeight = (delegate != null) ? delegate.getCtrlHeight() : 0;
            m_rcFittingRegion = new Rect(fitRgn);
            if(!m_rcFittingRegion.intersect(0, 0, ctrlWidth, ctrlHeight))
                m_rcFittingRegion = null;
        }
        else {
            m_rcFittingRegion = null;
        }
        return old != m_rcFittingRegion &&
                (m_rcFittingRegion == null || !m_rcFittingRegion.equals(old));
    }

}
