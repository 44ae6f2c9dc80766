package arcsoft.pssg.aplmakeupprocess.session;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;

/**
 * Implemented by the makeup session for its edit sessions: where result images come from and
 * go back to, so image buffers are reused instead of reallocated.
 */
public interface MakeupImgRecyclerDelegate {

    /**
     * The pool the process steps take their buffers from; may be null.
     */
    RecycleRawImgMgr getImgRecyclerProvider();

    /**
     * The session's current result image.
     */
    RawImage getCurResultImage();

    /**
     * Makes resultImage the session's current result.
     */
    void swapResultImage(RawImage resultImage);

    /**
     * Hands back an image that is no longer shown; images still in use are kept.
     */
    void recycleImage(RawImage image);

    /**
     * The image to show for resultImage (the result itself, or the current result without one).
     */
    RawImage getPerfectResult(RawImage resultImage);
}
