/*
 * Runs a brush session over a private copy of an image. generateOriginalMask builds the paint
 * engine and an empty mask, addAdjustPoints turns each stroke into a new mask through the engine,
 * and renderCurrentResult blends the current colour into a fresh copy of the source wherever that
 * mask is set. Every mask is kept as a step in an undo manager. When that manager undoes, redoes
 * or resets, it calls back into this object, which loads the chosen mask into the engine. Until
 * generateOriginalMask succeeds, strokes return false and renders return null; release frees every
 * buffer and detaches from the owning makeup session.
 */
package arcsoft.pssg.aplmakeupprocess.session;

import android.graphics.Bitmap;
import android.graphics.Point;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLPaintEngine;
import arcsoft.pssg.aplmakeupprocess.APLRealHairParameter;
import arcsoft.pssg.aplmakeupprocess.APLUndoRedoMgr;
import arcsoft.pssg.aplmakeupprocess.api.APLHairColor;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.APLAdjustPenType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A brush session on a makeup session's current result: strokes edit a gray mask, and the
 * colour is blended into the image where the mask is set. Each stroke is an undo step. Main
 * thread only.
 */
public class APLPaintSessionImpl implements APLMakeupPublic.APLMakeupPaintSession, APLUndoRedoMgr.APLUndoRedoDelegate {

    /**
     * One undo step: the mask after a stroke.
     */
    private static class PaintActionInfo implements APLUndoRedoMgr.APLUndoActionInfo {
        /**
         * Held for the life of the undo step; showActionInfo hands it back to the engine when this
         * step is shown again.
         */
        final RawImage mask;

        PaintActionInfo(RawImage mask) {
            this.mask = mask;
        }
    }

    /**
     * Weak, so the paint session does not keep its makeup session reachable; get() may return
     * null, which commit and release both check.
     */
    private WeakReference<APLMakeupSessionImpl> m_owner;
    private APLPaintType m_paintType;
    private RawImage m_sourceImage;
    /**
     * Null until generateOriginalMask succeeds; addAdjustPoints and renderCurrentResult test it to
     * decide whether painting is set up.
     */
    private APLPaintEngine m_engine;
    /**
     * Null until generateOriginalMask runs, so strokes made before then are painted but not
     * recorded.
     */
    private APLUndoRedoMgr m_undoRedoMgr;
    private int m_filterType = 0;
    /**
     * Opaque white until onChange is called.
     */
    private int m_color = 0xFFFFFFFF;
    private int m_alpha = 255;
    /**
     * Lazily built solid-colour image for m_color; onChange destroys it so the next render
     * rebuilds it with the new colour.
     */
    private RawImage m_colorImage;

    private APLPaintSessionImpl() {
    }

    /**
     * Paints on a copy of sourceImage; null without one.
     */
    static APLPaintSessionImpl createWith(APLMakeupSessionImpl owner, APLPaintType paintType, RawImage sourceImage) {
        if (sourceImage == null) {
            return null;
        }
        // The session paints on its own copy, which release destroys; a failed clone also gives no
        // session.
        RawImage source = sourceImage.cloneRawImg();
        if (source == null) {
            return null;
        }
        APLPaintSessionImpl session = new APLPaintSessionImpl();
        session.m_owner = new WeakReference<APLMakeupSessionImpl>(owner);
        session.m_paintType = paintType;
        session.m_sourceImage = source;
        return session;
    }

    public APLPaintType getPaintType() {
        return m_paintType;
    }

    public void setFilterType(int filterType) {
        m_filterType = filterType;
    }

    public int getFilterType() {
        return m_filterType;
    }

    /**
     * Creates the paint engine with an empty mask, which is also the first undo step.
     */
    public boolean generateOriginalMask() {
        if (m_engine == null) {
            // The engine is built only on the first call and reused on later ones.
            m_engine = APLPaintEngine.createWith(m_sourceImage);
            if (m_engine == null) {
                return false;
            }
        }
        // The mask matches the source size so strokes given in image coordinates land on the same
        // pixels.
        RawImage emptyMask = RawImage.createBy(m_sourceImage.imageWidth(), m_sourceImage.imageHeight(), 19);
        if (emptyMask == null || !m_engine.setOriginalMask(emptyMask)) {
            return false;
        }
        // The empty mask is the base step, so undoing every stroke or calling rollback brings the
        // engine back to an unpainted mask.
        m_undoRedoMgr = APLUndoRedoMgr.createWith(new PaintActionInfo(emptyMask));
        m_undoRedoMgr.setDelegate(this);
        return true;
    }

    /**
     * Sets the brush colour (0xAARRGGBB) and its opacity (0..255).
     */
    public void onChange(int color, int alpha) {
        m_color = color;
        m_alpha = alpha;
        // Only the cached image is dropped here; the new colour takes effect on the next
        // renderCurrentResult.
        if (m_colorImage != null) {
            m_colorImage.destroyData();
            m_colorImage = null;
        }
    }

    /**
     * Adds one brush or eraser stroke through the given view-independent image points;
     * intensity is the pen strength. Needs at least two points.
     */
    public boolean addAdjustPoints(List<? extends Point> points, APLAdjustPenType penType, float intensity) {
        // A stroke needs a segment, so a single point, an empty list or a missing engine is
        // refused before anything is drawn.
        if (m_engine == null || points == null || points.size() < 2) {
            return false;
        }
        // Points are flattened into x,y pairs for the engine: (3,4),(5,6) gives [3, 4, 5, 6].
        int[] pointValues = new int[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            pointValues[i * 2] = points.get(i).x;
            pointValues[i * 2 + 1] = points.get(i).y;
        }
        // The engine returns the whole mask after the stroke, which becomes the new undo step;
        // null means the stroke failed and nothing is recorded.
        RawImage newMask = m_engine.adjustHairMaskWithPoints(pointValues, penType, intensity);
        if (newMask == null) {
            return false;
        }
        if (m_undoRedoMgr != null) {
            m_undoRedoMgr.pushActionInfo(new PaintActionInfo(newMask));
        }
        return true;
    }

    public APLUndoRedoMgr getUndoRedoMgr() {
        return m_undoRedoMgr;
    }

    private RawImage colorImage() {
        if (m_colorImage == null) {
            // A small bitmap filled with one colour is enough to carry the brush colour; it is
            // recycled as soon as it has been turned into a RawImage.
            Bitmap colorBmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            colorBmp.eraseColor(m_color);
            m_colorImage = RawImage.createBy(colorBmp);
            colorBmp.recycle();
        }
        return m_colorImage;
    }

    /**
     * The source with the current strokes painted in the current colour; null when painting is
     * not set up or fails.
     */
    public RawImage renderCurrentResult() {
        if (m_engine == null) {
            return null;
        }
        // Rendering goes into a new copy each time, so m_sourceImage stays unpainted and every
        // render starts from the same base.
        RawImage output = m_sourceImage.cloneRawImg();
        if (output == null) {
            return null;
        }
        APLRealHairParameter param = new APLRealHairParameter();
        param.hairColorType = APLHairColor.APLHairColorType.APLHairColorType_Normal;
        param.colorImage = colorImage();
        // Opacity 0..255 is scaled to 0..100 with integer division: 255 gives 100 and 128 gives
        // 12800 / 255 = 50.
        param.intensity = m_alpha * 100 / 255;
        if (!m_engine.processWithInputImageModel(m_sourceImage, param, output, true)) {
            // A failed render frees its copy, so the caller only ever owns a buffer that holds a
            // finished result.
            output.destroyData();
            return null;
        }
        return output;
    }

    /**
     * Makes the painted image the makeup session's result.
     */
    public void commit() {
        // Nothing is committed when the owner is gone or the render fails.
        APLMakeupSessionImpl owner = m_owner.get();
        RawImage result = renderCurrentResult();
        if (owner != null && result != null) {
            owner.commitPaintResult(result);
        }
    }

    /**
     * Drops every stroke.
     */
    public void rollback() {
        // Reset goes back to the empty base mask and reaches the engine through
        // resetWithCurActionInfo.
        if (m_undoRedoMgr != null && m_undoRedoMgr.canReset()) {
            m_undoRedoMgr.reset();
        }
    }

    @Override
    public void release() {
        // The owner forgets this session first; then engine, undo steps, colour image and source
        // are freed, and each field is nulled so later calls see the session as not set up.
        APLMakeupSessionImpl owner = m_owner.get();
        if (owner != null) {
            owner.removePaintSession(this);
        }
        if (m_engine != null) {
            m_engine.releaseRef();
            m_engine = null;
        }
        if (m_undoRedoMgr != null) {
            m_undoRedoMgr.clearAllRef();
            m_undoRedoMgr = null;
        }
        if (m_colorImage != null) {
            m_colorImage.destroyData();
            m_colorImage = null;
        }
        if (m_sourceImage != null) {
            m_sourceImage.destroyData();
            m_sourceImage = null;
        }
    }

    /**
     * The single place where undo, redo and reset change the engine's mask; the next
     * renderCurrentResult draws with it.
     */
    private void showActionInfo(APLUndoRedoMgr.APLUndoActionInfo actionInfo) {
        if (m_engine != null && actionInfo instanceof PaintActionInfo) {
            m_engine.setMaskImageModel(((PaintActionInfo) actionInfo).mask);
        }
    }

    /**
     * Undo, redo and reset only need to show the step the manager picked, so all three callbacks
     * do the same thing.
     */
    @Override
    public void undoWithCurActionInfo(APLUndoRedoMgr anUndoRedoMgr, APLUndoRedoMgr.APLUndoActionInfo willShowActionInfo,
                                      APLUndoRedoMgr.APLUndoActionInfo objCurrentActionInfo, boolean isOutOfMax) {
        showActionInfo(willShowActionInfo);
    }

    @Override
    public void redoWithCurActionInfo(APLUndoRedoMgr anUndoRedoMgr, APLUndoRedoMgr.APLUndoActionInfo willShowActionInfo,
                                      APLUndoRedoMgr.APLUndoActionInfo objCurrentActionInfo, boolean isOutOfMax) {
        showActionInfo(willShowActionInfo);
    }

    @Override
    public void resetWithCurActionInfo(APLUndoRedoMgr anUndoRedoMgr, APLUndoRedoMgr.APLUndoActionInfo willShowActionInfo) {
        showActionInfo(willShowActionInfo);
    }
}
