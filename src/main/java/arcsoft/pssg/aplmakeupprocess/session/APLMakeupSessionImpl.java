/*
 * Holds one photo's makeup state and drives makeup runs. Three parallel lists, indexed by face,
 * keep each face's source, its makeup info and a face session id that is unique across the
 * process; initFaceSources replaces all three together. A style change on a face session replaces
 * that face's info, marks intermediate results dirty and calls startMakeup. startMakeup bumps a
 * change version, enters the running session and queues an optional real-hair mask step and then
 * the makeup run. onMakeupFinished records the result, swaps the shown image and, once the running
 * session is left, answers result requests queued meanwhile. Background and paint sessions work on
 * the shown result, and any new result drops the background edit.
 */
package arcsoft.pssg.aplmakeupprocess.session;

import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLBaseEngine;
import arcsoft.pssg.aplmakeupprocess.APLHairPieceEngine;
import arcsoft.pssg.aplmakeupprocess.APLRealHairEngine;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;
import arcsoft.pssg.aplmakeupprocess.background.APLBackgroundProcessSessionImpl;
import arcsoft.pssg.aplmakeupprocess.info.APLChangeVersion;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceMakeupInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceSourceImpl;
import arcsoft.pssg.aplmakeupprocess.info.APLMidResultChangeContext;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupHairItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.process.APLFaceDetection;
import arcsoft.pssg.aplmakeupprocess.process.APLMakeupProcessMgr;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessFaceParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessSourceDirtyChecker;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStep;
import arcsoft.pssg.aplmakeupprocess.style.APLStyleParamItemMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One photo being made up: its faces (found by detection or given by the app), each face's
 * makeup, and the current result image. Makeup runs on the process manager's thread; everything
 * else, including every callback, happens on the main thread.
 */
public class APLMakeupSessionImpl implements APLMakeupPublic.APLMakeupSession, MakeupImgRecyclerDelegate,
        APLProcessStep.APLMakeupProcessEngineProvider, APLBackgroundProcessSessionImpl.APLBackgroundProcessResultUpdater {

    /**
     * Static, so ids never repeat across sessions in the process. Every initFaceSources call takes
     * fresh ids, and because engines are keyed by id, replacement faces never reuse the old faces'
     * engines.
     */
    private static final AtomicInteger s_faceSessionIdSeed = new AtomicInteger(0);

    private RawImage m_srcImage;
    private APLMakeupAppProvide.APLPhotoSource m_photoSource;
    private String m_sourcePath;

    /**
     * These three lists always have the same length and order, and buildProcessParamInfo reads
     * them by the same index.
     */
    private final ArrayList<APLFaceSourceImpl> m_faceSources = new ArrayList<APLFaceSourceImpl>();
    private final ArrayList<APLFaceMakeupInfo> m_faceMakeupInfos = new ArrayList<APLFaceMakeupInfo>();
    private final ArrayList<Integer> m_faceSessionIds = new ArrayList<Integer>();
    /**
     * Stays 0 before any face is known, so every reader checks it against the list size.
     */
    private int m_curFaceIndex = 0;

    private RawImage m_displayResult;
    /**
     * Set through the background session's delegate callback; when present it is shown instead of
     * m_displayResult.
     */
    private RawImage m_backgroundResult;
    private APLMakeupPublic.APLProcessResultType m_lastResultType = APLMakeupPublic.APLProcessResultType.APLProcessResultType_Success;
    /**
     * Bumped once for each started run, while m_dispResultChangeVersion records the version the
     * shown result matches. Each run's dirty checker is built from both.
     */
    private final APLChangeVersion m_dirtyChangeVersion = new APLChangeVersion();
    private APLChangeVersion m_dispResultChangeVersion;
    /**
     * Entered when a run starts and left when it finishes; while it reports running, result
     * requests wait in m_pendingCallbacks.
     */
    private final APLProcessRunningSession m_processRunningSession = new APLProcessRunningSession();
    private final ArrayList<APLMakeupPublic.ImageResultCallback> m_pendingCallbacks = new ArrayList<APLMakeupPublic.ImageResultCallback>();

    private APLMidResultMgr m_midResultMgr;
    private RecycleRawImgMgr m_recycleRawImgMgr;
    /**
     * Keyed by faceSessionId * 16 + hairFlag and always used under its own lock, both in
     * retainEngine and in destroySelf.
     */
    private final HashMap<Integer, APLBaseEngine> m_engines = new HashMap<Integer, APLBaseEngine>();
    private APLBackgroundProcessSessionImpl m_backgroundSession;
    /**
     * Holds at most one paint session for each paint type.
     */
    private final HashMap<APLPaintType, APLPaintSessionImpl> m_paintSessions = new HashMap<APLPaintType, APLPaintSessionImpl>();
    private boolean m_bDestroyed = false;

    private APLMakeupSessionImpl() {
    }

    /**
     * Null without an image.
     */
    public static APLMakeupSessionImpl createWith(RawImage inputImage, APLMakeupAppProvide.APLPhotoSource photoSource, String sourcePath) {
        if (inputImage == null) {
            DebugAssert.debug_NSParameterAssert(false);
            return null;
        }
        APLMakeupSessionImpl session = new APLMakeupSessionImpl();
        session.m_srcImage = inputImage;
        session.m_photoSource = photoSource;
        session.m_sourcePath = sourcePath;
        // Until a run finishes, the shown result is the input image itself.
        // m_dispResultChangeVersion starts as a copy of the dirty version, so the two are equal
        // before any run.
        session.m_displayResult = inputImage;
        session.m_dispResultChangeVersion = session.m_dirtyChangeVersion.copy();
        session.m_midResultMgr = new APLMidResultMgr();
        session.m_recycleRawImgMgr = new RecycleRawImgMgr(inputImage, session.m_midResultMgr);
        return session;
    }

    public APLMakeupAppProvide.APLPhotoSource getPhotoSource() {
        return m_photoSource;
    }

    public String getSourcePath() {
        return m_sourcePath;
    }

    /**
     * Replaces the faces; every face starts without makeup. Only faces found by the engine are
     * accepted. Returns false when no face is left or curFaceIndex is outside the list.
     */
    public boolean initFaceSources(APLMakeupPublic.APLFaceSource[] faceSources, int curFaceIndex) {
        if (faceSources == null) {
            return false;
        }
        ArrayList<APLFaceSourceImpl> sources = new ArrayList<APLFaceSourceImpl>();
        ArrayList<APLFaceMakeupInfo> infos = new ArrayList<APLFaceMakeupInfo>();
        for (APLMakeupPublic.APLFaceSource faceSource : faceSources) {
            // Face sources not made by the engine are skipped rather than failing the call.
            if (!(faceSource instanceof APLFaceSourceImpl)) {
                continue;
            }
            APLFaceSourceImpl sourceImpl = (APLFaceSourceImpl) faceSource;
            // A face whose info cannot be built is skipped together with its source, which keeps
            // both lists aligned.
            APLFaceMakeupInfo info = APLFaceMakeupInfo.createWith(sourceImpl.faceOutline(), null, new MakeupItemDictionary());
            if (info == null) {
                continue;
            }
            sources.add(sourceImpl);
            infos.add(info);
        }
        // This check comes before anything is cleared, so a rejected call leaves the old faces and
        // makeup in place. Example: three faces, one of them not an APLFaceSourceImpl, with
        // curFaceIndex 2 leaves two accepted faces; index 2 is then out of range and the call
        // returns false.
        if (sources.isEmpty() || curFaceIndex < 0 || curFaceIndex >= sources.size()) {
            return false;
        }
        m_faceSources.clear();
        m_faceSources.addAll(sources);
        m_faceMakeupInfos.clear();
        m_faceMakeupInfos.addAll(infos);
        m_faceSessionIds.clear();
        // Each accepted face gets a new id, even if the same face was present before.
        for (int i = 0; i < sources.size(); i++) {
            m_faceSessionIds.add(s_faceSessionIdSeed.incrementAndGet());
        }
        m_curFaceIndex = curFaceIndex;
        return true;
    }

    @Override
    public void detectFaceWithCompletion(final APLMakeupPublic.DetectFaceCallback completion) {
        DebugAssert.debug_MainThreadCall_Assert();
        // The listener may run after destroySelf; m_bDestroyed then turns any outcome into Fail.
        APLFaceDetection.sharedInstance().detectFace(m_srcImage, new APLFaceDetection.FDResultListener() {
            @Override
            public void completion(APLMakeupPublic.APLProcessResultType resultType, ArrayList<APLMakeupPublic.APLFaceSource> faceSourceList) {
                APLMakeupPublic.APLProcessResultType finalType = APLMakeupPublic.APLProcessResultType.APLProcessResultType_Fail;
                if (!m_bDestroyed && resultType == APLMakeupPublic.APLProcessResultType.APLProcessResultType_Success && faceSourceList != null) {
                    // Faces the app's config rejects are dropped.
                    APLMakeupAppProvide.APLMakeupDecideValidFaceConfig validConfig = APLMakeupConfig.sharedInstance().decideValidFaceConfig;
                    ArrayList<APLMakeupPublic.APLFaceSource> validFaces = new ArrayList<APLMakeupPublic.APLFaceSource>();
                    for (APLMakeupPublic.APLFaceSource faceSource : faceSourceList) {
                        if (validConfig == null || validConfig.isValidFace(faceSource)) {
                            validFaces.add(faceSource);
                        }
                    }
                    // Detection always makes the first accepted face current. If filtering leaves
                    // no face, initFaceSources returns false and Fail is reported.
                    if (initFaceSources(validFaces.toArray(new APLMakeupPublic.APLFaceSource[0]), 0)) {
                        finalType = APLMakeupPublic.APLProcessResultType.APLProcessResultType_Success;
                    }
                }
                if (completion != null) {
                    completion.completion(finalType);
                }
            }
        });
    }

    @Override
    public int getFaceCount() {
        return m_faceSources.size();
    }

    @Override
    public Rect getFaceRectAtIndex(int index) {
        if (index < 0 || index >= m_faceSources.size()) {
            return null;
        }
        // Returns a copy, so a caller changing it does not alter the stored face rect.
        return new Rect(m_faceSources.get(index).getFaceRect());
    }

    @Override
    public int getCurrentFaceIndex() {
        return m_curFaceIndex;
    }

    @Override
    public boolean setCurrentFaceIndex(int index) {
        if (index < 0 || index >= m_faceSources.size()) {
            return false;
        }
        m_curFaceIndex = index;
        return true;
    }

    /**
     * Null before any face is known.
     */
    @Override
    public APLMakeupPublic.APLMakeupFaceSession getCurrentFaceSession() {
        if (m_curFaceIndex < 0 || m_curFaceIndex >= m_faceSources.size()) {
            return null;
        }
        // Builds a new wrapper on each call.
        return new FaceSession(m_curFaceIndex);
    }

    /**
     * The makeup of one face of this session.
     */
    private class FaceSession implements APLMakeupPublic.APLMakeupFaceSession {
        /**
         * Only the index is kept, so after initFaceSources replaces the faces, this wrapper acts
         * on whichever face now sits at that index.
         */
        private final int m_faceIndex;

        private FaceSession(int faceIndex) {
            m_faceIndex = faceIndex;
        }

        @Override
        public void setStyle(APLMakeupAppProvide.APLStyleIdentity styleIdentity) {
            applyStyle(m_faceIndex, styleIdentity);
        }

        @Override
        public APLMakeupAppProvide.APLStyleIdentity getStyle() {
            // The index is checked against the list because the faces may have been replaced by a
            // shorter list since this wrapper was made.
            return m_faceIndex < m_faceMakeupInfos.size() ? m_faceMakeupInfos.get(m_faceIndex).styleIdentity() : null;
        }

        @Override
        public Rect getFaceRect() {
            return getFaceRectAtIndex(m_faceIndex);
        }

        @Override
        public int[] getAllIntKeyPoints() {
            // Only the upper bound is checked, because the index was range-checked when the
            // wrapper was made and is never negative.
            if (m_faceIndex >= m_faceSources.size()) {
                return null;
            }
            return m_faceSources.get(m_faceIndex).faceOutline().getAllIntKeyPoints();
        }
    }

    /**
     * Replaces the face's makeup with the style's items (none when the style cannot be loaded)
     * and starts a makeup run.
     */
    private void applyStyle(int faceIndex, APLMakeupAppProvide.APLStyleIdentity styleIdentity) {
        DebugAssert.debug_MainThreadCall_Assert();
        if (m_bDestroyed || faceIndex < 0 || faceIndex >= m_faceMakeupInfos.size()) {
            return;
        }
        MakeupItemDictionary styleItems = null;
        if (styleIdentity != null) {
            // A style that cannot be parsed gives null and then an empty dictionary, so the face
            // ends up with no makeup rather than keeping its old items.
            styleItems = APLStyleParamItemMgr.sharedInstance().parseStyle(styleIdentity, true);
        }
        MakeupItemDictionary newItems = styleItems != null ? new MakeupItemDictionary(styleItems) : new MakeupItemDictionary();
        APLFaceMakeupInfo oldInfo = m_faceMakeupInfos.get(faceIndex);
        // A new info replaces the old one instead of changing it in place, so the old one is still
        // available for the comparison below.
        APLFaceMakeupInfo newInfo = oldInfo.cloneWithStyleIdentity(styleIdentity, newItems);
        if (newInfo == null) {
            return;
        }
        m_faceMakeupInfos.set(faceIndex, newInfo);
        // Comparing with the old info tells the intermediate result manager which parts changed
        // before the new run starts.
        APLMidResultChangeContext changeContext = newInfo.createMidResultChangeContextByCompare(oldInfo);
        m_midResultMgr.makeDirty(changeContext, 0);
        startMakeup();
    }

    private APLProcessParamInfo buildProcessParamInfo() {
        ArrayList<APLProcessFaceParamInfo> faceParamInfos = new ArrayList<APLProcessFaceParamInfo>();
        for (int i = 0; i < m_faceSources.size(); i++) {
            // If any face's parameter info cannot be built, null is returned and startMakeup
            // starts no run.
            APLProcessFaceParamInfo faceParamInfo = APLProcessFaceParamInfo.createWith(m_faceSources.get(i).faceModel(),
                    m_faceMakeupInfos.get(i), m_faceSessionIds.get(i));
            if (faceParamInfo == null) {
                return null;
            }
            faceParamInfos.add(faceParamInfo);
        }
        return APLProcessParamInfo.createWith(m_srcImage, faceParamInfos, m_curFaceIndex);
    }

    private boolean needRealHairMask(APLFaceMakeupInfo info) {
        APLMakeupItem item = info.getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_Hair);
        // True only for a valid real-hair item whose mask info exists but is not yet ready. A wig
        // item, or a mask that is already ready, gives false, and the run goes straight to makeup.
        return item instanceof APLMakeupHairItem && item.isValidParam()
                && ((APLMakeupHairItem) item).hairType() == APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_RealHair
                && info.realHairMaskInfo() != null && !info.realHairMaskInfo().isMaskReady();
    }

    /**
     * Starts a makeup run of the current makeup. A face with a real hair colour first gets its
     * hair mask. Earlier runs still queued become stale and are dropped.
     */
    private void startMakeup() {
        final APLProcessParamInfo processParamInfo = buildProcessParamInfo();
        if (processParamInfo == null) {
            return;
        }
        // The version is bumped before the checker is made, so this run carries the new version.
        // The next startMakeup bumps it again, which is how this run's work becomes stale.
        m_dirtyChangeVersion.increaseVersion();
        final APLProcessSourceDirtyChecker dirtyChecker = APLProcessSourceDirtyChecker.createWith(m_dirtyChangeVersion, m_dispResultChangeVersion);
        // Entered before anything is queued, so result requests made meanwhile wait for this run.
        m_processRunningSession.enterProcess();

        final APLMakeupProcessMgr.MakeupResultListener makeupListener = new APLMakeupProcessMgr.MakeupResultListener() {
            @Override
            public void completion(APLMakeupPublic.APLProcessResultType result, RawImage imgData, APLProcessSourceDirtyChecker checker) {
                onMakeupFinished(result, imgData, checker);
            }
        };

        // Only the current face's hair mask is generated here.
        APLFaceMakeupInfo curInfo = processParamInfo.getCurFaceMakeupInfo();
        if (needRealHairMask(curInfo)) {
            int faceSessionId = processParamInfo.getCurFaceParamInfo().faceSessionId();
            APLMakeupProcessMgr.sharedInstance().startGenerateRealHairMask(m_srcImage, curInfo.realHairMaskInfo(), faceSessionId, this,
                    processParamInfo.createRealHairFaceInfoWithFaceIndex(processParamInfo.curFaceIndex()), dirtyChecker,
                    new APLMakeupProcessMgr.MakeupResultListener() {
                        @Override
                        public void completion(APLMakeupPublic.APLProcessResultType result, RawImage imgData, APLProcessSourceDirtyChecker checker) {
                            // Without a mask the hair is simply left uncoloured.
                            if (m_bDestroyed || result == APLMakeupPublic.APLProcessResultType.APLProcessResultType_Abort) {
                                // After an abort or a destroy, the makeup step is not started, but
                                // onMakeupFinished still runs so the running session is left. A
                                // Fail result does not stop here, and the makeup runs anyway.
                                onMakeupFinished(result, null, checker);
                                return;
                            }
                            // Reuses the same dirty checker, so the mask step and the makeup are
                            // judged stale together.
                            APLMakeupProcessMgr.sharedInstance().startMakeupWith(m_srcImage, m_recycleRawImgMgr, APLMakeupSessionImpl.this,
                                    processParamInfo, m_midResultMgr, dirtyChecker, makeupListener);
                        }
                    });
        } else {
            APLMakeupProcessMgr.sharedInstance().startMakeupWith(m_srcImage, m_recycleRawImgMgr, this,
                    processParamInfo, m_midResultMgr, dirtyChecker, makeupListener);
        }
    }

    private void onMakeupFinished(APLMakeupPublic.APLProcessResultType result, RawImage imgData, APLProcessSourceDirtyChecker checker) {
        if (m_bDestroyed) {
            return;
        }
        // The shown result's version catches up with the version the finished run worked on.
        if (checker != null) {
            m_dispResultChangeVersion.updateChangeVersion(checker.getCurDoVersion());
        }
        // Abort changes neither the image nor m_lastResultType. Success with no image keeps the
        // old image but still records Success.
        if (result == APLMakeupPublic.APLProcessResultType.APLProcessResultType_Success) {
            if (imgData != null) {
                swapResultImage(imgData);
            }
            m_lastResultType = result;
        } else if (result == APLMakeupPublic.APLProcessResultType.APLProcessResultType_Fail) {
            m_lastResultType = result;
        }
        // Queued requests are answered only when leaveProcess returns true.
        if (m_processRunningSession.leaveProcess()) {
            flushPendingCallbacks();
        }
    }

    private void flushPendingCallbacks() {
        // The list is copied and cleared before any callback runs, so a callback that queues a new
        // request neither disturbs this loop nor is answered twice.
        ArrayList<APLMakeupPublic.ImageResultCallback> callbacks = new ArrayList<APLMakeupPublic.ImageResultCallback>(m_pendingCallbacks);
        m_pendingCallbacks.clear();
        for (APLMakeupPublic.ImageResultCallback callback : callbacks) {
            deliverResult(callback);
        }
    }

    private void deliverResult(APLMakeupPublic.ImageResultCallback callback) {
        if (callback == null) {
            return;
        }
        // Hands out the background result when there is one, otherwise the makeup result.
        callback.completion(m_lastResultType, getDisplayImage());
    }

    private RawImage getDisplayImage() {
        return m_backgroundResult != null ? m_backgroundResult : m_displayResult;
    }

    @Override
    public void getDisplayImageResultWithCompletion(APLMakeupPublic.ImageResultCallback completion) {
        DebugAssert.debug_MainThreadCall_Assert();
        if (m_processRunningSession.isRunning()) {
            m_pendingCallbacks.add(completion);
        } else {
            deliverResult(completion);
        }
    }

    @Override
    public RawImage getBeforeImg() {
        return m_srcImage;
    }

    /**
     * Made lazily from the current result; a new makeup result replaces it.
     */
    @Override
    public APLBackgroundProcessPublic.APLBackgroundProcessSession getBackgroundSession() {
        if (m_bDestroyed) {
            return null;
        }
        // Built lazily from a clone of the shown result, so background edits never write into
        // m_displayResult; returns null if cloning fails. After swapResultImage drops the session,
        // the next call builds one from the new result.
        if (m_backgroundSession == null && m_displayResult != null) {
            RawImage input = m_displayResult.cloneRawImg();
            if (input == null) {
                return null;
            }
            m_backgroundSession = APLBackgroundProcessSessionImpl.createSessionWith(input, m_recycleRawImgMgr);
            m_backgroundSession.setDelegate(this);
        }
        return m_backgroundSession;
    }

    @Override
    public void updateBackgroundProcessResult(RawImage rst) {
        // A null rst clears the override, and the makeup result is shown again.
        m_backgroundResult = rst;
    }

    /**
     * Drops the background session. Its images may still be on screen, so its memory is freed
     * only when the session is collected, or at once when destroying.
     */
    private void releaseBackgroundSession(boolean bFreeNow) {
        if (m_backgroundSession != null) {
            if (bFreeNow) {
                m_backgroundSession.releaseBackgroundContext();
            }
            m_backgroundSession = null;
        }
        // Cleared in both cases, so the shown image falls back to m_displayResult.
        m_backgroundResult = null;
    }

    @Override
    public APLMakeupPublic.APLMakeupPaintSession retainPaintSession(APLPaintType paintType) {
        if (m_bDestroyed || paintType == null) {
            return null;
        }
        APLPaintSessionImpl paintSession = m_paintSessions.get(paintType);
        if (paintSession == null) {
            // A new paint session starts from what is shown now, background edit included. Later
            // calls for the same type return the cached session.
            paintSession = APLPaintSessionImpl.createWith(this, paintType, getDisplayImage());
            if (paintSession != null) {
                m_paintSessions.put(paintType, paintSession);
            }
        }
        return paintSession;
    }

    /**
     * The current painted result of the paint session of that type; null without one.
     */
    public RawImage doCurrentPaint(APLPaintType paintType) {
        APLPaintSessionImpl paintSession = m_paintSessions.get(paintType);
        if (paintSession == null) {
            return null;
        }
        return paintSession.renderCurrentResult();
    }

    /**
     * Called by a paint session when it is committed: its image becomes the result.
     */
    void commitPaintResult(RawImage paintResult) {
        if (paintResult == null || m_bDestroyed) {
            return;
        }
        // Called before swapResultImage because the swap returns early when paintResult is already
        // the shown result, which would leave the background edit in place.
        releaseBackgroundSession(false);
        swapResultImage(paintResult);
    }

    void removePaintSession(APLPaintSessionImpl paintSession) {
        APLPaintType found = null;
        // Sessions are matched by identity, and the key is removed only after the loop, so the map
        // is not changed while it is being iterated.
        for (APLPaintType type : m_paintSessions.keySet()) {
            if (m_paintSessions.get(type) == paintSession) {
                found = type;
            }
        }
        if (found != null) {
            m_paintSessions.remove(found);
        }
    }

    @Override
    public void recycleRawImage(RawImage rawImage) {
        recycleImage(rawImage);
    }

    @Override
    public void destroySelf() {
        DebugAssert.debug_MainThreadCall_Assert();
        if (m_bDestroyed) {
            return;
        }
        // Set first, so callbacks from runs and detections still in flight return without touching
        // the released state.
        m_bDestroyed = true;
        // Deprecates the change version from which every run checker of this session was built.
        m_dirtyChangeVersion.markDeprecated();
        // Queued result requests are dropped without being called.
        m_pendingCallbacks.clear();
        // Iterates a copy, so the map may change during release.
        for (APLPaintSessionImpl paintSession : new ArrayList<APLPaintSessionImpl>(m_paintSessions.values())) {
            paintSession.release();
        }
        m_paintSessions.clear();
        releaseBackgroundSession(true);
        // Uses the same lock as retainEngine, so once the map is cleared here, no engine is added
        // afterwards.
        synchronized (m_engines) {
            for (APLBaseEngine engine : m_engines.values()) {
                // Drops the reference the map holds; references that callers got from retainEngine
                // remain theirs to release.
                engine.releaseRef();
            }
            m_engines.clear();
        }
        for (APLFaceMakeupInfo info : m_faceMakeupInfos) {
            info.recycle();
        }
        if (m_midResultMgr != null) {
            m_midResultMgr.releaseMidResult();
        }
        if (m_recycleRawImgMgr != null) {
            m_recycleRawImgMgr.destroySelf();
        }
    }

    // MakeupImgRecyclerDelegate

    @Override
    public RecycleRawImgMgr getImgRecyclerProvider() {
        return m_recycleRawImgMgr;
    }

    @Override
    public RawImage getCurResultImage() {
        // Returns the makeup result, not the background edit.
        return m_displayResult;
    }

    /**
     * A new result also replaces any background edit, which was made on the old one. The old
     * result may still be on screen, so it is left to the owner to hand it back through
     * recycleRawImage.
     */
    @Override
    public void swapResultImage(RawImage resultImage) {
        if (resultImage == null || resultImage == m_displayResult) {
            return;
        }
        m_displayResult = resultImage;
        releaseBackgroundSession(false);
    }

    /**
     * The source image and the shown result are never handed back to the pool.
     */
    @Override
    public void recycleImage(RawImage image) {
        // The source, the shown result and the background result are still in use, so they are
        // silently kept out of the pool.
        if (image == null || image == m_srcImage || image == m_displayResult || image == m_backgroundResult) {
            return;
        }
        if (m_recycleRawImgMgr != null) {
            m_recycleRawImgMgr.pushRawImage(image);
        }
    }

    @Override
    public RawImage getPerfectResult(RawImage resultImage) {
        // Falls back to the current result when none is given.
        return resultImage != null ? resultImage : m_displayResult;
    }

    // APLMakeupProcessEngineProvider

    /**
     * One engine per face session and kind, kept until the session is destroyed; each call adds
     * a reference the caller releases.
     */
    @Override
    public APLBaseEngine retainEngine(int faceSessionId, int hairFlag) {
        // Example: face session id 3 and hairFlag 1 give key 49. Keys stay distinct as long as
        // hairFlag is below 16.
        Integer key = faceSessionId * 16 + hairFlag;
        synchronized (m_engines) {
            if (m_bDestroyed) {
                return null;
            }
            APLBaseEngine engine = m_engines.get(key);
            if (engine == null) {
                // Only the REAL_HAIR and WIG flags build engines; any other flag returns null and
                // caches nothing.
                if (hairFlag == REAL_HAIR) {
                    engine = APLRealHairEngine.createWith(m_srcImage);
                } else if (hairFlag == WIG) {
                    engine = APLHairPieceEngine.createWith();
                }
                if (engine == null) {
                    return null;
                }
                m_engines.put(key, engine);
            }
            // The map keeps the reference from creation, and each caller gets its own extra
            // reference.
            return engine.retain();
        }
    }
}
