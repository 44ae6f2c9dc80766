/*
 * Provides wig-editing sessions: a base session builds a hair-piece engine from the current face's
 * parameters and the source image, and three gesture sessions (pan, point adjust, zoom) feed
 * touches into that engine. Each accepted move stores the engine's returned control points and
 * starts an asynchronous makeup render through the shared process manager. A dirty version, raised
 * per request, and a display version, updated from each completed result, are handed to a dirty
 * checker so results can be matched to requests. Sessions are made with createWith, receive moves,
 * then end once through commit, which reports changed points to the receiver, or through destroy;
 * both release the engine.
 */
package arcsoft.pssg.aplmakeupprocess.session;

import android.graphics.Point;
import android.graphics.RectF;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLHairPieceEngine;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;
import arcsoft.pssg.aplmakeupprocess.info.APLChangeVersion;
import arcsoft.pssg.aplmakeupprocess.info.APLMidResultInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLWigControlPointsInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLMakeupProcessMgr;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessFaceParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessSourceDirtyChecker;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStep;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepWig;

import java.lang.ref.WeakReference;

/**
 * Container for the shared offset filter, the base session, its receiver interface and the three
 * gesture sessions.
 */
public class APLMakeupWigSessionImpl {

    // Moves of at most one pixel on both axes are ignored.
    private static boolean isOffsetValid(int xOffset, int yOffset) {
        // Measured per axis, not as a distance: offset (1,-1) is ignored, while (2,0) or (0,-2)
        // passes.
        return Math.abs(xOffset) > 1 || Math.abs(yOffset) > 1;
    }

    /**
     * Base of all three gesture sessions; baseInitWith must succeed before any other method is
     * used, and subclasses read the public engine and control-point fields directly.
     */
    public static class APLMakeupWigAdjustSession implements APLMakeupPublic.APLMakeupFaceEditSession {
        /**
         * Null until initHairPieceEngine succeeds and null again after releaseRef; the move
         * methods of subclasses call it without a null check, so they must not run after commit or
         * destroy.
         */
        public APLHairPieceEngine m_hairPieceEngine;
        private APLProcessRunningSession m_processRunningSession;
        /**
         * Held weakly so the session does not keep its listener alive; delegate() returns null
         * once it is collected.
         */
        private WeakReference<APLMakeupPublic.APLMakeupFaceEditSessionDelegate> m_delegate;
        private WeakReference<APLMakeupWigAdjustSessionParamReceiver> m_paramReceiver;
        /**
         * Makes commit and destroy one-shot; whichever runs first releases the references and the
         * other then does nothing.
         */
        private boolean m_sessionClosed;
        private APLProcessParamInfo m_processParamInfo;
        private APLProcessStep.APLMakeupProcessEngineProvider m_processEngineProvider;
        /**
         * Starts as the original points of the current face and is replaced on each accepted move;
         * commit compares it with the original to decide whether to report.
         */
        public APLWigControlPointsInfo m_curWigControlPointsInfo;
        private MakeupImgRecyclerDelegate m_imgRecyclerDelegate;
        private RawImage m_displayImageSrc;
        /**
         * Raised on each render request and marked deprecated on release, which turns
         * startProcessMakeupWithMakeDirty into a no-op.
         */
        private APLChangeVersion m_dirtyChangeVersion;
        /**
         * Begins equal to the dirty version and is moved forward by each completed result, so the
         * two differ while a newer request is outstanding.
         */
        private APLChangeVersion m_dispResultChangeVersion;
        private APLMidResultInfo.APLMidResultInfoProvider m_midResultInfoProvider;
        /**
         * Created lazily on the first render and reused for every later one; it refers to this
         * session only weakly.
         */
        private ProcessTaskRsltCallback m_processTaskRsltCallback;

        /**
         * Deprecation comes first so no new render can start; the delegate, receiver and
         * running-session counter are kept, so late completions can still notify.
         */
        private void releaseRef() {
            m_dirtyChangeVersion.markDeprecated();
            if (m_hairPieceEngine != null) {
                m_hairPieceEngine.releaseRef();
            }

            m_hairPieceEngine = null;
            m_displayImageSrc = null;
            m_midResultInfoProvider = null;
            m_processParamInfo = null;
            m_processEngineProvider = null;
            m_curWigControlPointsInfo = null;
            m_imgRecyclerDelegate = null;
        }

        /**
         * Returns false without changing any state when the parameters or the recycler are null;
         * the engine and mid-result providers may be null. m_processParamInfo must be set before
         * the original points are read and before the engine is built, and the display source must
         * be set before initHairPieceEngine uses it.
         */
        public boolean baseInitWith(APLProcessStep.APLMakeupProcessEngineProvider processEngineProvider,
                                    APLMidResultInfo.APLMidResultInfoProvider midResultInfoProvider,
                                    APLProcessParamInfo processParamInfo, MakeupImgRecyclerDelegate imgRecyclerDelegate) {
            if (processParamInfo == null || imgRecyclerDelegate == null) {
                return false;
            }

            m_processParamInfo = processParamInfo;
            m_processEngineProvider = processEngineProvider;
            m_curWigControlPointsInfo = getOriginalWigControlPointsInfo();
            m_imgRecyclerDelegate = imgRecyclerDelegate;
            m_displayImageSrc = processParamInfo.sourceReferImageModel();

            m_dirtyChangeVersion = new APLChangeVersion();
            m_dispResultChangeVersion = m_dirtyChangeVersion.copy();
            m_midResultInfoProvider = midResultInfoProvider;
            m_processRunningSession = new APLProcessRunningSession();

            // The session's success is the engine's success; a false result leaves the versions
            // and fields set but no engine.
            return initHairPieceEngine();
        }

        private APLWigControlPointsInfo getOriginalWigControlPointsInfo() {
            DebugAssert.debug_NSParameterAssert(m_processParamInfo != null);
            return m_processParamInfo.getCurFaceMakeupInfo().getWigControlPointsInfo();
        }

        /**
         * On failure the new engine's reference is released and m_hairPieceEngine keeps its
         * previous value, which is null on the first call, so the result is true only when an
         * engine was stored.
         */
        private boolean initHairPieceEngine() {
            APLHairPieceEngine hairPieceEngine = APLHairPieceEngine.createWith();
            APLProcessFaceParamInfo processFaceParamInfo = m_processParamInfo.getCurFaceParamInfo();
            boolean success = APLProcessStepWig.initInputParamOfWigEngine(hairPieceEngine, processFaceParamInfo,
                    m_displayImageSrc, true);
            if (success) {
                m_hairPieceEngine = hairPieceEngine;
            } else {
                if (hairPieceEngine != null) {
                    hairPieceEngine.releaseRef();
                }
            }

            return m_hairPieceEngine != null;
        }

        /**
         * Returns null before a successful init and after release.
         */
        public int[] getCurWigEngineCtrlPts() {
            if (m_hairPieceEngine != null) {
                return m_hairPieceEngine.getHairControlPoints();
            }
            return null;
        }

        /**
         * Without current info a fresh one is made with no second value; otherwise a clone keeps
         * the existing fields and replaces only the points.
         */
        public void buildCurWigControlPointsInfoWithControlPoints(int[] controlPoints) {
            m_curWigControlPointsInfo = m_curWigControlPointsInfo == null
                    ? APLWigControlPointsInfo.createWith(controlPoints, null)
                    : m_curWigControlPointsInfo.cloneWithControlPoints(controlPoints);
        }

        /**
         * Main-thread only; the receiver is told only when current points exist and differ from
         * the original, and the original is read here because releaseRef clears the parameters it
         * comes from.
         */
        public void commit() {
            DebugAssert.debug_MainThreadCall_Assert();
            if (m_sessionClosed) {
                return;
            }
            m_sessionClosed = true;

            if (m_curWigControlPointsInfo != null) {
                APLWigControlPointsInfo originalWigControlPointsInfo = getOriginalWigControlPointsInfo();
                if (!m_curWigControlPointsInfo.isSameControlPoints(originalWigControlPointsInfo)) {
                    APLMakeupWigAdjustSessionParamReceiver paramReceiver = paramReceiver();
                    if (paramReceiver != null) {
                        paramReceiver.wigAdjustSession(this, m_curWigControlPointsInfo);
                    }
                }
            }
            releaseRef();
        }

        @Override
        public void setDelegate(APLMakeupPublic.APLMakeupFaceEditSessionDelegate delegate) {
            m_delegate = new WeakReference<>(delegate);
        }

        public void setParamReceiver(APLMakeupWigAdjustSessionParamReceiver paramReceiver) {
            m_paramReceiver = new WeakReference<>(paramReceiver);
        }

        private APLMakeupPublic.APLMakeupFaceEditSessionDelegate delegate() {
            APLMakeupPublic.APLMakeupFaceEditSessionDelegate delegate = null;
            if (m_delegate != null) {
                delegate = m_delegate.get();
            }
            return delegate;
        }

        private APLMakeupWigAdjustSessionParamReceiver paramReceiver() {
            APLMakeupWigAdjustSessionParamReceiver paramReceiver = null;
            if (m_paramReceiver != null) {
                paramReceiver = m_paramReceiver.get();
            }
            return paramReceiver;
        }

        @Override
        public RawImage getDisplayImageResultNoWait() {
            RawImage image = null;
            if (m_imgRecyclerDelegate != null) {
                image = m_imgRecyclerDelegate.getCurResultImage();
            }
            return image;
        }

        /**
         * The version is raised before dispatch so the checker built in startMakeupDispImageTask
         * carries the new request; after release this does nothing.
         */
        public void startProcessMakeupWithMakeDirty() {
            if (!m_dirtyChangeVersion.isDeprecated()) {
                m_dirtyChangeVersion.increaseVersion();
                notifyBeginProcess();
                startMakeupDispImageTask();
            }
        }

        /**
         * Renders with a copy of the parameters whose current-face wig points are replaced,
         * leaving m_processParamInfo itself as the original for commit's comparison.
         */
        private void startMakeupDispImageTask() {
            APLProcessParamInfo processParamInfo = null;
            if (m_curWigControlPointsInfo != null) {
                processParamInfo = m_processParamInfo.cloneWithReplaceCurFaceWigControlPointsInfo(m_curWigControlPointsInfo);
            } else {
                // Current points are expected to exist here; in release builds the original
                // parameters are rendered instead.
                DebugAssert.debug_NSParameterAssert(false);
                processParamInfo = m_processParamInfo;
            }

            if (m_processTaskRsltCallback == null) {
                m_processTaskRsltCallback = new ProcessTaskRsltCallback(this);
            }

            // The checker pairs the latest requested version with the last displayed one, and is
            // told to check when processing begins as well.
            APLProcessSourceDirtyChecker dirtyChecker = APLProcessSourceDirtyChecker.createWith(m_dirtyChangeVersion, m_dispResultChangeVersion);
            dirtyChecker.setCheckAtProccessBeginning(true);
            RecycleRawImgMgr recycleRawImgMgr = null;
            if (m_imgRecyclerDelegate != null) {
                recycleRawImgMgr = m_imgRecyclerDelegate.getImgRecyclerProvider();
            }

            // The result comes back through m_processTaskRsltCallback, which ends the begin/end
            // pairing started by notifyBeginProcess.
            APLMakeupProcessMgr.sharedInstance().startMakeupWith(m_displayImageSrc, recycleRawImgMgr,
                    m_processEngineProvider, processParamInfo, m_midResultInfoProvider,
                    dirtyChecker, m_processTaskRsltCallback);
        }

        /**
         * Ends the session without reporting control points to the receiver; does nothing after
         * commit.
         */
        public void destroy() {
            if (!m_sessionClosed) {
                m_sessionClosed = true;
                releaseRef();
            }
        }

        @Override
        public RawImage getPureImageResultNoWait() {
            // No separate pure result exists, so the display result is returned.
            return getDisplayImageResultNoWait();
        }

        @Override
        public void finalize() {
            try {
                m_dirtyChangeVersion.markDeprecated();
                super.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * After release the recycler is gone and the result image is dropped.
         */
        private void swapResultBuffer(RawImage resultImg) {
            if (m_imgRecyclerDelegate != null) {
                m_imgRecyclerDelegate.swapResultImage(resultImg);
            }
        }

        /**
         * The delegate hears about the start only when enterProcess returns true, not on every
         * request.
         */
        private void notifyBeginProcess() {
            boolean isFirst = m_processRunningSession.enterProcess();
            if (isFirst) {
                APLMakeupPublic.APLMakeupFaceEditSessionDelegate delegate = delegate();
                if (delegate != null) {
                    delegate.beginProccessOfMakeupFaceEditSession(this);
                }
            }
        }

        /**
         * Runs once per completion; the delegate hears about the end only when leaveProcess
         * returns true.
         */
        private void notifyEndProcess() {
            boolean isExit = m_processRunningSession.leaveProcess();
            if (isExit) {
                APLMakeupPublic.APLMakeupFaceEditSessionDelegate delegate = delegate();
                if (delegate != null) {
                    delegate.endProccessOfMakeupFaceEditSession(this);
                }
            }
        }

        /**
         * Holds the session weakly so pending renders do not keep it alive; results for a
         * collected session are dropped.
         */
        public static class ProcessTaskRsltCallback implements APLMakeupProcessMgr.MakeupResultListener {
            private WeakReference<APLMakeupWigAdjustSession> m_Owner;

            private ProcessTaskRsltCallback(APLMakeupWigAdjustSession owner) {
                m_Owner = new WeakReference<>(owner);
            }

            @Override
            public void completion(APLMakeupPublic.APLProcessResultType processResultType, RawImage resultRawImage, APLProcessSourceDirtyChecker resultDirtyChecker) {
                // Must be delivered on the main thread, like commit.
                DebugAssert.debug_MainThreadCall_Assert();

                APLMakeupWigAdjustSession owner = m_Owner.get();
                if (null == owner) {
                    return;
                }

                if (owner.m_dispResultChangeVersion != null && resultDirtyChecker != null) {
                    // The display version is advanced for any result type, before the image is
                    // swapped.
                    owner.m_dispResultChangeVersion.updateChangeVersion(resultDirtyChecker.getCurDoVersion());
                }

                // Failed results, or successes without an image, keep the previous result buffer,
                // yet the delegate and end notification below still run so begin and end stay
                // paired.
                if (processResultType == APLMakeupPublic.APLProcessResultType.APLProcessResultType_Success
                        && resultRawImage != null) {
                    owner.swapResultBuffer(resultRawImage);
                }

                APLMakeupPublic.APLMakeupFaceEditSessionDelegate delegate = owner.delegate();
                if (delegate != null) {
                    delegate.didChangedResultImageOfMakeupFaceEditSession(owner);
                }

                owner.notifyEndProcess();
            }
        }
    }

    /**
     * Receives the edited wig points from commit, only when they differ from the original.
     */
    public interface APLMakeupWigAdjustSessionParamReceiver {
        void wigAdjustSession(APLMakeupWigAdjustSession session, APLWigControlPointsInfo controlPointsInfo);
    }

    /**
     * Pans the wig by the offset from the last accepted touch, not from the previous event, so
     * tiny moves add up: with the last touch at (100,100), a move to (101,101) is ignored, then a
     * move to (102,100) sends offset (2,0) and becomes the new last touch.
     */
    public static class APLMakeupWigPanHairSessionImpl extends APLMakeupWigAdjustSession implements APLMakeupPublic.APLMakeupWigPanHairSession {
        private Point m_ptOffset;
        private int m_xLastTouch;
        private int m_yLastTouch;

        private APLMakeupWigPanHairSessionImpl() {
            // One Point is reused for every move's offset.
            m_ptOffset = new Point();
        }

        /**
         * Returns null when base init fails; a null down point leaves the last touch at (0,0), so
         * the first move's offset is measured from the origin.
         */
        public static APLMakeupWigPanHairSessionImpl createWith(APLProcessStep.APLMakeupProcessEngineProvider processEngineProvider, APLMidResultInfo.APLMidResultInfoProvider midResultInfoProvider, MakeupImgRecyclerDelegate imgRecyclerDelegate, APLProcessParamInfo processParamInfo, Point downPoint) {
            APLMakeupWigPanHairSessionImpl wigPanHairSession = new APLMakeupWigPanHairSessionImpl();
            if (wigPanHairSession.baseInitWith(processEngineProvider, midResultInfoProvider, processParamInfo, imgRecyclerDelegate)) {
                if (downPoint != null) {
                    wigPanHairSession.m_xLastTouch = downPoint.x;
                    wigPanHairSession.m_yLastTouch = downPoint.y;
                }
            } else {
                wigPanHairSession = null;
            }
            return wigPanHairSession;
        }

        @Override
        public void commitWithPanZoomDispRect(RectF panZoomDispRect) {
            if (m_curWigControlPointsInfo != null) {
                m_curWigControlPointsInfo = m_curWigControlPointsInfo.cloneWithPanZoomDispRect(panZoomDispRect);
            }
            super.commit();
        }

        @Override // APLMakeupWigPanHairSession
        public void panHairWithMove(Point curTouch) {

            m_ptOffset.set(curTouch.x - m_xLastTouch, curTouch.y - m_yLastTouch);

            if (APLMakeupWigSessionImpl.isOffsetValid(m_ptOffset.x, m_ptOffset.y)) {
                // When the engine returns null the last touch is not advanced, so the next move is
                // measured from the same anchor.
                int[] currFaceCurrWigControlPoints = m_hairPieceEngine.panHairWithOffset(m_ptOffset);
                if (currFaceCurrWigControlPoints != null) {

                    m_xLastTouch = curTouch.x;
                    m_yLastTouch = curTouch.y;

                    buildCurWigControlPointsInfoWithControlPoints(currFaceCurrWigControlPoints);
                    startProcessMakeupWithMakeDirty();
                }
            }
        }
    }

    /**
     * Drives the engine through a finger cycle: Down in createWith, Move on each accepted move and
     * UP in commit.
     */
    public static class APLMakeupWigAdjustPointSessionImpl extends APLMakeupWigAdjustSession implements APLMakeupPublic.APLMakeupWigAdjustPointSession {
        private Point m_ptLastTouch;

        private APLMakeupWigAdjustPointSessionImpl() {
        }

        /**
         * The down point must be non-null because it is copied; if the engine rejects the Down,
         * destroy releases the engine and null is returned.
         */
        public static APLMakeupWigAdjustPointSessionImpl createWith(APLProcessStep.APLMakeupProcessEngineProvider processEngineProvider, APLMidResultInfo.APLMidResultInfoProvider midResultInfoProvider, MakeupImgRecyclerDelegate imgRecyclerDelegate, APLProcessParamInfo processParamInfo, Point downPoint) {
            APLMakeupWigAdjustPointSessionImpl wigAdjustPointSession = new APLMakeupWigAdjustPointSessionImpl();
            if (wigAdjustPointSession.baseInitWith(processEngineProvider, midResultInfoProvider, processParamInfo, imgRecyclerDelegate)) {
                int[] currFaceCurrWigControlPoints = wigAdjustPointSession.m_hairPieceEngine.adjustHairWithPoint(downPoint, APLHairPieceEngine.APLHairPieceEngineFingerState.APLHairPieceEngineFingerState_Down);
                if (currFaceCurrWigControlPoints != null) {
                    wigAdjustPointSession.m_ptLastTouch = new Point(downPoint);
                } else {
                    wigAdjustPointSession.destroy();
                    wigAdjustPointSession = null;
                }
            } else {
                wigAdjustPointSession = null;
            }
            return wigAdjustPointSession;
        }

        @Override
        public void commit() {
            // UP is sent before super.commit, because releaseRef drops the engine.
            if (m_hairPieceEngine != null) {
                m_hairPieceEngine.adjustHairWithPoint(APLMakeupPublic.CGPointZero, APLHairPieceEngine.APLHairPieceEngineFingerState.APLHairPieceEngineFingerState_UP);
            }
            super.commit();
        }

        @Override
        public void moveTouchPoint(Point curTouch) {

            // The offset is taken from the last accepted touch, so rejected or tiny moves keep the
            // same anchor.
            if (APLMakeupWigSessionImpl.isOffsetValid(curTouch.x - m_ptLastTouch.x, curTouch.y - m_ptLastTouch.y)) {
                int[] currFaceCurrWigControlPoints = m_hairPieceEngine.adjustHairWithPoint(curTouch, APLHairPieceEngine.APLHairPieceEngineFingerState.APLHairPieceEngineFingerState_Move);
                if (currFaceCurrWigControlPoints != null) {

                    m_ptLastTouch.set(curTouch.x, curTouch.y);

                    buildCurWigControlPointsInfoWithControlPoints(currFaceCurrWigControlPoints);
                    startProcessMakeupWithMakeDirty();
                }
            }
        }
    }

    /**
     * Zooms the wig around a middle point fixed at creation, with later moves sent to
     * zoomHairMove.
     */
    public static class APLMakeupWigZoomHairSessionImpl extends APLMakeupWigAdjustSession implements APLMakeupPublic.APLMakeupWigZoomHairSession {
        private Point m_ptLastTouch;

        private APLMakeupWigZoomHairSessionImpl() {
        }

        public static APLMakeupWigZoomHairSessionImpl createWith(APLProcessStep.APLMakeupProcessEngineProvider processEngineProvider, APLMidResultInfo.APLMidResultInfoProvider midResultInfoProvider, MakeupImgRecyclerDelegate imgRecyclerDelegate, APLProcessParamInfo processParamInfo, Point downPoint, Point middlePoint) {
            APLMakeupWigZoomHairSessionImpl zoomHairSession = new APLMakeupWigZoomHairSessionImpl();
            // zoomHairTouch runs only after a successful base init, because of the short-circuit.
            if (zoomHairSession.baseInitWith(processEngineProvider, midResultInfoProvider, processParamInfo, imgRecyclerDelegate) &&
                    zoomHairSession.m_hairPieceEngine.zoomHairTouch(middlePoint, downPoint)) {
                zoomHairSession.m_ptLastTouch = new Point(downPoint);
            } else {
                // destroy runs only when an engine exists, that is when zoomHairTouch failed, and
                // releases it; a failed base init just returns null.
                if (zoomHairSession.m_hairPieceEngine != null) {
                    zoomHairSession.destroy();
                }
                zoomHairSession = null;
            }
            return zoomHairSession;
        }

        @Override
        public void commitWithPanZoomDispRect(RectF panZoomDispRect) {
            if (m_curWigControlPointsInfo != null) {
                m_curWigControlPointsInfo = m_curWigControlPointsInfo.cloneWithPanZoomDispRect(panZoomDispRect);
            }
            super.commit();
        }

        @Override // APLMakeupWigZoomHairSession
        public void zoomMoveWithTouchPoint(Point curTouch) {

            // Same anchor rule as the other gestures: the last touch moves only when the engine
            // returns points.
            if (APLMakeupWigSessionImpl.isOffsetValid(curTouch.x - m_ptLastTouch.x, curTouch.y - m_ptLastTouch.y)) {
                int[] currFaceCurrWigControlPoints = m_hairPieceEngine.zoomHairMove(curTouch);
                if (currFaceCurrWigControlPoints != null) {

                    m_ptLastTouch.set(curTouch.x, curTouch.y);

                    buildCurWigControlPointsInfoWithControlPoints(currFaceCurrWigControlPoints);
                    startProcessMakeupWithMakeDirty();
                }
            }
        }
    }
}
