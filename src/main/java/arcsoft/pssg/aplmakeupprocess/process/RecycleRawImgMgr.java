/*
 * Pools RawImage buffers so they can be reused. It keeps weak references to the source image, an
 * optional background image and the mid-result manager, so holding this object does not keep them
 * alive. pushRawImage adds an image unless it is protected or has no data, and pickupRawImageBy
 * removes and returns a pooled image with the same width, height and orientation.
 * destroyPoolObjects frees the data of every pooled image, and destroySelf also clears the weak
 * references and runs from finalize. The pool-handling methods are synchronized on the instance.
 */
package arcsoft.pssg.aplmakeupprocess.process;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.session.APLMidResultMgr;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public class RecycleRawImgMgr {
    private WeakReference<RawImage> m_srcImgWeakRef;
    private WeakReference<RawImage> bgSrcImageWeakRef;
    private WeakReference<APLMidResultMgr> m_midResultMgr;
    private HashSet<RawImage> m_recycledImgSet;

    public RecycleRawImgMgr(RawImage srcImg, APLMidResultMgr midResultMgr) {
        m_srcImgWeakRef = new WeakReference<>(srcImg);
        m_midResultMgr = new WeakReference<>(midResultMgr);
    }

    private RawImage getBackgroundImage() {
        RawImage ret = null;
        if (bgSrcImageWeakRef != null) {
            ret = bgSrcImageWeakRef.get();
        }
        return ret;
    }
    // 判断给定的image是否为非回收对象.
    private boolean isProtected(RawImage rawImage) {
        // The source image and mid-result images count as protected only while the mid-result
        // manager is still reachable. If it has been collected, even the source image can be
        // pooled.
        boolean ret = false;
        RawImage srcImg = getSrcImage();
        APLMidResultMgr midResultMgr = m_midResultMgr.get();
        if (rawImage != null && midResultMgr != null) {
            if (srcImg == rawImage || midResultMgr.isMidRsltImage(rawImage)) {
                ret = true;
            }
        }
        // This block only adds protection. Overall the result is ret or (rawImage is the
        // background). For example, a plain image with a background set returns false.
        if (getBackgroundImage() != null) {
            if (ret) {
                return true;
            }
            if (rawImage == getBackgroundImage()) {
                return true;
            }
            return false;
        }
        return  ret;
    }

    public synchronized void destroyPoolObjects() {
        if (m_recycledImgSet != null) {
            Iterator iterator = m_recycledImgSet.iterator();
            while (iterator != null && iterator.hasNext()) {
                RawImage img = (RawImage)iterator.next();
                if (img != null) {
                    // Frees each pooled image's data before the set is emptied, so nothing in the
                    // pool is usable afterwards.
                    img.destroyData();
                }
            }

            m_recycledImgSet.clear();
        }
    }

    /**
     * Once this runs, getSrcImage returns null, so pickupRawImageBy returns null from then on.
     */
    public void destroySelf() {
        if (m_srcImgWeakRef != null) {
            m_srcImgWeakRef.clear();
        }

        if (bgSrcImageWeakRef != null) {
            bgSrcImageWeakRef.clear();
        }

        destroyPoolObjects();

        if (m_midResultMgr != null) {
            m_midResultMgr.clear();
        }
    }

    public RawImage getSrcImage() {
        return m_srcImgWeakRef.get();
    }

    @Override
    public void finalize() throws Throwable {
        // destroy self.
        destroySelf();
        super.finalize();
    }

    // 从缓存池中获取指定参数的rawimage.
    public synchronized RawImage pickupRawImageBy(RawImage rawImage) {
        RawImage retImg = null;
        RawImage srcImg = getSrcImage();
        // Once the source image has been collected, the pool hands nothing out.
        if (srcImg == null || rawImage == null) {
            return null;
        }

        if (m_recycledImgSet != null) {
            Iterator iterator = m_recycledImgSet.iterator();
            while (iterator != null && iterator.hasNext()) {
                RawImage img = (RawImage)iterator.next();
                // The pool never holds null, because pushRawImage rejects it, so img can be
                // dereferenced here.
                if (img.imageWidth() == rawImage.imageWidth() &&
                        img.imageHeight() == rawImage.imageHeight() &&
                        img.getOrientation() == rawImage.getOrientation()) {
                    // The loop breaks right after removing, so the iterator is not advanced after
                    // the set has changed.
                    if (m_recycledImgSet.remove(img)) {
                        retImg = img;
                        break;
                    }
                }
            }
        }
        return retImg;
    }

    // 将指定的回收对象存入缓冲池中.
    public synchronized  void pushRawImage(RawImage rawImg) {
        // isProtected tolerates null and returns false for it, so the null check that follows
        // still rejects null. Images with no data are never pooled, and the HashSet ignores
        // duplicates.
        if (!isProtected(rawImg) && rawImg != null && rawImg.getImageDataSize() > 0) {
            if (m_recycledImgSet == null) {
                m_recycledImgSet = new HashSet<>();
            }
            m_recycledImgSet.add(rawImg);
        }
    }

    /**
     * This takes an image out of the pool without destroying its data.
     */
    public synchronized boolean removeObject(RawImage rawImg) {
        if (null != m_recycledImgSet && null != rawImg) {
            return m_recycledImgSet.remove(rawImg);
        }
        return false;
    }

    public void setBackgroundImage(RawImage backgroundImage) {
        // Passing null makes getBackgroundImage return null, which turns off background
        // protection.
        bgSrcImageWeakRef = new WeakReference<RawImage>(backgroundImage);
    }
}
