/*
 * Runs a live camera-preview effects pipeline. Each preview frame is copied into a pooled RawImage
 * and paired with a pooled FaceInfo inside a request entity. The entity then passes along a chain
 * of worker threads: a routing stage, a CPU stage for bronzer, flawless-face and live filter, and
 * a GL stage for real hair, 2D sticker, face paint 3D and video recording. It ends in the render
 * queue or back in the pools. The entity's nDoAlgMask bits tell the GL stage which steps to
 * attempt, and recording state is passed between threads through bits in m_lVariantSavedFlag.
 * initInCameraOpened must run before processPreview, and unInitInCameraClosed stops the stages and
 * frees the pools.
 */
package arcsoft.pssg.engineapi;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES10;
import android.text.TextUtils;
import android.view.Surface;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.aisg.selfextui.GLBaseView;
import arcsoft.pssg.aplmakeupprocess.APLContourParameter;
import arcsoft.pssg.aplmakeupprocess.APLRealHairParameter;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemEditSession;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.cache.APLDiskDataCache;
import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject;
import arcsoft.pssg.aplmakeupprocess.filter.APLLiveFilterHandler;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLTwiceMultiTemplateColorImpl;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;

import app.audio.encode.AudioPoller;
import app.audio.encode.MuxerEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGLContext;

public class MirrorEngine {
    /**
     * Camera pixel-format codes accepted by processPreview; copyData2RawImg maps both of them to
     * the RawImage format codes it passes to copyDataWithMirror.
     */
    private static final int ASVL_PAF_NV12 = 0x801;
    public static final int ASVL_PAF_NV21 = 0x802;

    /**
     * Pool of reusable FaceInfo objects, guarded by its own monitor. initInCameraOpened seeds it
     * with three, recycleFaceInfo returns objects to it, and createReqEntity adds a new one
     * whenever it is empty.
     */
    private final ArrayList<FaceInfo> mFaceInfoQueue = new ArrayList<>();
    /**
     * Finished entities waiting for the presenter, guarded by its own monitor. postToRender
     * appends, while pickupRawImage and cleanRenderQueue remove from the front.
     */
    private final ArrayList<ProcessThread.RequestEntity> mRenderQueue = new ArrayList<>();
    private RHMaskProcessor mRHMaskProcessor;
    private LiveFlawlessProcessor mFlawlessProcessor;
    /**
     * Created lazily by prepareGLAlgProcessor on a worker thread and read from others, hence
     * volatile.
     */
    public volatile GLAlgorithmProcessor mGLAlgProcessor;
    /**
     * Pool of free RawImage buffers with capacity 3; as a LinkedBlockingDeque, add throws
     * IllegalStateException when it already holds three.
     */
    private final BlockingDeque<RawImage> mRawImgQueue = new LinkedBlockingDeque<>(3);
    private volatile ShowProcessListener m_showProcessListener;
    /**
     * Count of RawImage buffers allocated and not yet destroyed; rawImgFromPoolBy allocates a new
     * buffer only while this is below 4.
     */
    private volatile int m_nRawImgCount;

    /**
     * Clockwise rotation stamped on each copied frame; together with mbPresentMirror it selects
     * the mirror mode in copyData2RawImg.
     */
    private volatile int mCWRotateDegree = 270;
    private volatile boolean mbPresentMirror = true;
    private volatile boolean m_bDrawOLFPtsInFlf;
    // recording state bits: 1 = start requested, 2 = stop requested, 4 = frames are being recorded
    private final AtomicLong m_lVariantSavedFlag = new AtomicLong(0);

    /**
     * Brightness/contrast step applied to every copied frame; both its uses lock
     * BriContrast.class, so frame processing and setBrightness do not overlap.
     */
    private BriContrast mBriContrast = new BriContrast();
    private Spotlight mDetector = new Spotlight();
    /**
     * Reference face result for faceInfoCompare's smoothing; recycled and cleared on camera close.
     */
    private volatile FaceInfo m_lastFaceInfo;
    /**
     * True from initInCameraOpened until the first preview frame, which processPreview then queues
     * twice.
     */
    private volatile boolean m_bFirstFramePrevData;
    private volatile OnFaceTracingListener mOnFaceTracingListener;
    private volatile boolean m_bfp3dMultiSample;

    /**
     * Holds the makeup, style, real hair and sticker settings every stage reads;
     * prepareGLAlgProcessor also uses it as a lock.
     */
    public final FlawlessParams m_aplFlawlessParam = new FlawlessParams(0);
    private volatile OnRecorderListener mOnRecorderListener;
    /**
     * Single recorder shared by the caller thread and the GL thread; its monitor guards encoder
     * setup in startRecordMS and draining in doRecord.
     */
    private final MuxerEncoder m_sysApiRecorder = new MuxerEncoder();
    /**
     * Non-null exactly while compare mode is active; it keeps the makeup items and style that
     * endCompareMode restores.
     */
    private CompareModeContext m_compModeContext;
    /**
     * Latest face result copied by the GL thread for getPreviewFaceInfo; reset rather than left
     * stale when a frame has no face data.
     */
    private volatile FaceInfo m_previewFaceInfo;
    public final APLLiveFilterHandler filterHandler = APLLiveFilterHandler.createLiveFilter();

    /**
     * Once set by startLiveSkinDiagnosis, it makes every frame run face detection and be offered
     * to the skin diagnosis thread.
     */
    private volatile boolean m_bDoSkinAnalysis;
    public volatile SkinDiagnosisProcessor m_skinAnalysisProcessor;

    static {
        // Loads the native libraries when the class initialises; any failure is only printed, so
        // the class still loads.
        try {
            APLMakeupConfig.loadRelatedSoLib();
            System.loadLibrary("ArcSoftSpotlight3DStickerFaceShape");
            System.loadLibrary("arcsoft_mirror");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty body; calling it triggers class initialisation and therefore the static library
     * loading above.
     */
    public static void loadRelatedSoLib() {
    }

    /**
     * Shared base for the worker stages: destroyEntity frees an entity's image and face info
     * outright, while clearResult hands them back to the pools through recycleReqEntity.
     */
    public class PriExtThread extends ProcessThread {

        @Override
        public void destroyEntity(RequestEntity data) {
            if (data == null) return;
            if (data.rawImg != null) {
                data.rawImg.destroyData();
                data.rawImg = null;
            }
            if (data.faceInfo != null) {
                data.faceInfo.recycle();
                data.faceInfo = null;
            }
        }

        @Override
        public void clearResult(RequestEntity data) {
            recycleReqEntity(data);
        }
    }

    /**
     * First stage for each preview entity: it clears the GL step bits, makes sure the GL processor
     * exists, and sends the entity on to the CPU stage or directly to the GL stage.
     */
    public class RHMaskProcessor extends PriExtThread {
        @Override
        public void postResult(RequestEntity data) {
            // The entity starts with no GL steps; later stages only OR bits in, so a record bit
            // set by prepareGLAlgProcessor below survives to the GL stage.
            data.nDoAlgMask = 0;

            prepareGLAlgProcessor(data);

            // The CPU stage is skipped when no makeup is active and no live filter is on. Its
            // postResult is also the only place that sets the real hair, face paint 3D and sticker
            // bits, so those steps are not attempted on this path.
            if (data.bNeedMakeup || filterHandler.isDoLiveFilter()) {
                mFlawlessProcessor.addData(data);
            } else {
                mGLAlgProcessor.addData(data);
            }
        }

        /**
         * Each stage starts its own thread as soon as it is constructed.
         */
        public RHMaskProcessor() {
            super();
            start();
        }
    }

    private MirrorEngine() {
    }

    /**
     * The constructor is private, so this factory is the only way to obtain an engine.
     */
    public static MirrorEngine createSelf() {
        return new MirrorEngine();
    }

    /**
     * Releases engine-wide resources: brightness/contrast, flawless parameters, compare snapshot
     * and the live filter. The worker threads and pools are released separately by
     * unInitInCameraClosed.
     */
    public void recycle() {
        if (mBriContrast != null) {
            mBriContrast.recycle();
            mBriContrast = null;
        }
        m_aplFlawlessParam.destroy();
        if (m_compModeContext != null) {
            m_compModeContext.recycle();
            m_compModeContext = null;
        }
        filterHandler.destroyBehavior();
    }

    @Override
    public void finalize() {
        recycle();
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the presenting view's GL context so the GL thread can share textures with it, or
     * null when there is no listener or view.
     */
    private EGLContext getImgViewContext() {
        if (m_showProcessListener != null) {
            GLBaseView glBaseView = m_showProcessListener.getLivePresentView();
            if (glBaseView != null) {
                return glBaseView.getCurGLContext();
            }
        }
        return null;
    }

    public void initInCameraOpened(UserData user, Context context) {
        // An existing routing stage means the session is already initialised, so a repeated call
        // does nothing until unInitInCameraClosed clears it.
        if (mRHMaskProcessor != null) return;

        // unInitInCameraClosed nulls the detector, so a later session creates a new one here.
        if (mDetector == null) {
            mDetector = new Spotlight();
        }
        mDetector.init(0, context, user);

        // Seeds three face-info objects; createReqEntity adds more if frames outrun this pool.
        mFaceInfoQueue.add(new FaceInfo());
        mFaceInfoQueue.add(new FaceInfo());
        mFaceInfoQueue.add(new FaceInfo());
        mRawImgQueue.clear();
        m_nRawImgCount = 0;
        m_lastFaceInfo = null;
        m_lVariantSavedFlag.set(0);
        m_aplFlawlessParam.clearCacheMakeupParam();

        // Only the routing and CPU stages start here; the GL stage is created on the first frame
        // by prepareGLAlgProcessor.
        mRHMaskProcessor = new RHMaskProcessor();
        mFlawlessProcessor = new LiveFlawlessProcessor();

        m_bFirstFramePrevData = true;

        m_previewFaceInfo = null;
    }

    /**
     * Finishes the stages in pipeline order, then releases the detector, the cached face results,
     * any active recording (without the onRecorder callback), and all three pools.
     */
    public void unInitInCameraClosed() {
        if (mRHMaskProcessor != null) {
            mRHMaskProcessor.finish();
            mRHMaskProcessor = null;
        }
        if (mFlawlessProcessor != null) {
            mFlawlessProcessor.finish();
            mFlawlessProcessor = null;
        }
        if (mGLAlgProcessor != null) {
            mGLAlgProcessor.finish();
            mGLAlgProcessor = null;
        }
        if (m_skinAnalysisProcessor != null) {
            m_skinAnalysisProcessor.finish();
            m_skinAnalysisProcessor = null;
        }

        if (mDetector != null) {
            mDetector.uninit();
            mDetector = null;
        }
        if (m_lastFaceInfo != null) {
            m_lastFaceInfo.recycle();
            m_lastFaceInfo = null;
        }
        if (m_previewFaceInfo != null) {
            m_previewFaceInfo.recycle();
            m_previewFaceInfo = null;
        }
        releaseRecord(false);
        cleanCacheQueue();

        m_aplFlawlessParam.clearCacheMakeupParam();
    }

    public void setOnFaceTracingListener(OnFaceTracingListener listener) {
        mOnFaceTracingListener = listener;
    }

    /**
     * Stored as well as forwarded, so a GL processor created later by prepareGLAlgProcessor gets
     * the same setting.
     */
    public void setFp3dMultiSample(boolean highRes) {
        m_bfp3dMultiSample = highRes;
        if (mGLAlgProcessor != null) {
            mGLAlgProcessor.setFp3dHighResTexture(m_bfp3dMultiSample);
        }
    }

    public void setShowProcessListener(ShowProcessListener listener) {
        m_showProcessListener = listener;
    }

    public void setOnRecorderListener(OnRecorderListener listener) {
        mOnRecorderListener = listener;
    }

    public void setRHGLOrImgBuffer(boolean b) {
        m_aplFlawlessParam.m_bRHTexOrImgBuffer = b;
    }

    public void setDrawOutlinePts(boolean bDraw) {
        // Outline points are drawn only when the makeup config has assert output enabled, whatever
        // the caller passes.
        m_bDrawOLFPtsInFlf = (APLMakeupConfig.sharedInstance().isOutputAssertMsg() && bDraw);
    }

    /**
     * Affects only frames copied after this call, since copyData2RawImg reads both fields per
     * frame.
     */
    public void setOrientation(boolean bMirror, int degree) {
        mCWRotateDegree = degree;
        mbPresentMirror = bMirror;
    }

    /**
     * Caller-thread entry for each frame: copies it into a pooled buffer, runs face detection and
     * skin-diagnosis hand-off synchronously, then queues the entity to the routing stage, which
     * must exist (initInCameraOpened). If no entity can be built, for example because four buffers
     * are in flight and none is pooled, the frame is dropped and onProcessFinished is still
     * called.
     */
    public void processPreview(byte[] data, int w, int h, int format, boolean bFrontCamera, int nSplitPosY) {
        ProcessThread.RequestEntity entity = createReqEntityBy(data, w, h, format, bFrontCamera, nSplitPosY);
        if (entity != null) {
            // The first frame of a session is queued twice; the extra copy goes ahead of the
            // detected one and carries an empty face result.
            if (m_bFirstFramePrevData) {
                m_bFirstFramePrevData = false;
                ProcessThread.RequestEntity firstEntity = createReqEntityBy(data, w, h, format, bFrontCamera, nSplitPosY);
                if (firstEntity != null) {
                    mRHMaskProcessor.addData(firstEntity);
                }
            }

            makeFDOutline(entity);
            doSkinDiagnosis(entity);

            mRHMaskProcessor.addData(entity);
        } else if (m_showProcessListener != null) {
            m_showProcessListener.onProcessFinished();
        }
    }

    public void setStyle(APLMakeupAppProvide.APLStyleIdentity styleId, boolean bNeedLog) {
        // Style changes are ignored during compare mode; endCompareMode then restores the saved
        // style.
        if (!isComparing()) {
            changeStyleIdentity(styleId, bNeedLog);
        }
    }

    /**
     * Ends the recorder. With bNotify false, an active recording is marked stopped and its audio
     * encoder stopped before release, with no callback. With bNotify true, as after doRecord has
     * drained, it only releases and then reports remaining time -1. lastTimestamp holds the
     * duration limit from startRecordMS, for example 15000 ms.
     */
    private void releaseRecord(boolean bNotify) {
        // Read before stopAndRelease so the callback decision reflects whether a recording was
        // active.
        boolean bValid = m_sysApiRecorder.recording;
        if (bValid && !bNotify) {
            final MuxerEncoder recorder = m_sysApiRecorder;
            if (recorder.recording) {
                recorder.recording = false;
                recorder.endOfStream = true;
                try {
                    MediaCodec audioEncoder = recorder.audioEncoder;
                    if (audioEncoder != null) {
                        audioEncoder.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        m_sysApiRecorder.stopAndRelease();
        if (bValid && mOnRecorderListener != null && bNotify) {
            mOnRecorderListener.onRecorder(m_sysApiRecorder.lastTimestamp, -1, null);
        }
    }

    /**
     * Converts the limit to milliseconds before delegating, for example 15 becomes 15000.
     */
    public boolean startRecord(String absPath, int pixelsOfLongEdge, int nHeight,
                               long maxDuration, int orgCWDegree, boolean bNeedStickerSnapshot, boolean bKeepVoice) {
        return startRecordMS(absPath, pixelsOfLongEdge, nHeight, maxDuration * 1000,
                orgCWDegree, bNeedStickerSnapshot, bKeepVoice);
    }

    /**
     * Sets the stop-requested bit with a compare-and-set loop so bits changed concurrently by the
     * GL thread are kept. doRecord sees the bit on the next recorded frame and ends the stream.
     */
    public void stopRecord() {
        if (m_sysApiRecorder.recording) {
            long lOldTag;
            do {
                lOldTag = m_lVariantSavedFlag.get();
            } while (!m_lVariantSavedFlag.compareAndSet(lOldTag, lOldTag | 2));
        }
    }

    /**
     * Smooths face results: if the new result is within a tolerance of the previous one, the
     * previous result replaces it; otherwise it becomes the new reference. The tolerance is 5 when
     * both image sides are under 1024 and 16 otherwise, so a 720x1280 frame uses 16.
     */
    private void faceInfoCompare(ProcessThread.RequestEntity data) {
        if (data.faceInfo == null) return;
        if (m_lastFaceInfo == null) {
            m_lastFaceInfo = new FaceInfo();
        } else {
            int minDif = data.rawImg.imageWidth() < 1024
                    && data.rawImg.imageHeight() < 1024 ? 5 : 16;
            if (FaceInfo.approximateEqual(data.faceInfo, m_lastFaceInfo, minDif)) {
                data.faceInfo.copyFrom(m_lastFaceInfo);
                return;
            }
        }
        m_lastFaceInfo.copyFrom(data.faceInfo);
    }

    /**
     * The listener is notified outside the lock so its callback cannot block other queue users.
     */
    private void postToRender(ProcessThread.RequestEntity data) {
        synchronized (mRenderQueue) {
            mRenderQueue.add(data);
        }
        if (m_showProcessListener != null) {
            m_showProcessListener.onProcessFinished();
        }
    }

    private boolean isDoFlf() {
        return m_aplFlawlessParam.isDoFlawlessFace();
    }

    private boolean isDoBronzer() {
        return m_aplFlawlessParam.isDoBronzer();
    }

    /**
     * Resets the face info and returns it to the pool, then clears the field so the same object
     * cannot be returned twice.
     */
    private void recycleFaceInfo(ProcessThread.RequestEntity data) {
        if (data.faceInfo != null) {
            data.faceInfo.reset();
            synchronized (mFaceInfoQueue) {
                mFaceInfoQueue.add(data.faceInfo);
            }
            data.faceInfo = null;
        }
    }

    /**
     * Returns an entity's image and face info to their pools rather than freeing them; a null
     * entity is ignored.
     */
    private void recycleReqEntity(ProcessThread.RequestEntity data) {
        if (data == null) return;
        pushRawImg2Queue(data.rawImg);
        data.rawImg = null;
        recycleFaceInfo(data);
    }

    private void cleanCacheQueue() {
        cleanFaceInfoQueue();
        cleanRenderQueue();
        cleanRawImgQueue();
    }

    /**
     * Face infos are freed here, not reset, so the pool is empty afterwards and must be reseeded
     * by initInCameraOpened.
     */
    private void cleanFaceInfoQueue() {
        synchronized (mFaceInfoQueue) {
            while (mFaceInfoQueue.size() > 0) {
                FaceInfo fi = mFaceInfoQueue.remove(0);
                if (fi != null) fi.recycle();
            }
        }
    }

    /**
     * Destroys every pooled buffer and resets the allocation count to zero.
     */
    private void cleanRawImgQueue() {
        while (!mRawImgQueue.isEmpty()) {
            RawImage ri = mRawImgQueue.poll();
            if (ri != null) ri.destroyData();
        }
        m_nRawImgCount = 0;
    }

    /**
     * Frees images still waiting to be rendered and lowers the allocation count for each one,
     * taking the same lock that rawImgFromPoolBy uses for its decrement.
     */
    private void cleanRenderQueue() {
        synchronized (mRenderQueue) {
            while (mRenderQueue.size() > 0) {
                ProcessThread.RequestEntity item = mRenderQueue.remove(0);
                if (item == null) {
                    continue;
                }
                if (item.rawImg != null) {
                    synchronized (mRawImgQueue) {
                        m_nRawImgCount--;
                    }
                    item.rawImg.destroyData();
                    item.rawImg = null;
                }
                if (item.faceInfo != null) {
                    item.faceInfo.recycle();
                    item.faceInfo = null;
                }
            }
        }
    }

    /**
     * Returns a buffer to the pool; a null image is ignored.
     */
    public void pushRawImg2Queue(RawImage rawImg) {
        if (rawImg != null) {
            mRawImgQueue.add(rawImg);
        }
    }

    /**
     * Wraps a filled image in a new entity stamped with the wall-clock time that doRecord later
     * compares with the recording start. Any exception yields null, and the caller then returns
     * the image to the pool.
     */
    private ProcessThread.RequestEntity createReqEntity(RawImage rawImg, boolean bFrontCamera, int nSplitPosY) {
        if (rawImg == null) return null;

        ProcessThread.RequestEntity res = null;
        try {
            ProcessThread.RequestEntity entity = new ProcessThread.RequestEntity();
            entity.rawImg = rawImg;
            entity.timestamp = System.currentTimeMillis();
            entity.bFrontCamera = bFrontCamera;
            entity.nSplitPosY = nSplitPosY;

            synchronized (mFaceInfoQueue) {
                if (mFaceInfoQueue.isEmpty()) {
                    mFaceInfoQueue.add(new FaceInfo());
                }
                entity.faceInfo = mFaceInfoQueue.remove(0);
                res = entity;
            }
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * Prefers a pooled buffer and otherwise allocates one while fewer than four exist; when
     * neither is possible it returns null and the frame is dropped. If copying fails,
     * copyData2RawImg has already destroyed the buffer, so the count is lowered.
     */
    private RawImage rawImgFromPoolBy(byte[] data, int w, int h, int picFmt) {
        RawImage res = null;
        if (!mRawImgQueue.isEmpty()) {
            res = mRawImgQueue.poll();
        }
        if (res == null && m_nRawImgCount < 4) {
            res = new RawImage();
            m_nRawImgCount++;
        }

        if (res != null) {
            res = copyData2RawImg(res, data, w, h, picFmt);

            if (res == null) {
                synchronized (mRawImgQueue) {
                    m_nRawImgCount--;
                }
            }
        }
        return res;
    }

    /**
     * If no entity can be built, the image goes back to the pool; pushRawImg2Queue ignores a null
     * image.
     */
    private ProcessThread.RequestEntity createReqEntityBy(byte[] data, int w, int h, int picFmt, boolean bFrontCamera, int nSplitPosY) {
        RawImage newRawImg = rawImgFromPoolBy(data, w, h, picFmt);
        ProcessThread.RequestEntity reqEntity = createReqEntity(newRawImg, bFrontCamera, nSplitPosY);
        if (reqEntity == null) {
            pushRawImg2Queue(newRawImg);
        }
        return reqEntity;
    }

    /**
     * Fills a buffer from camera bytes with mirroring, stamps the rotation, and applies
     * brightness/contrast. Returns null after destroying the buffer if the copy fails.
     */
    private RawImage copyData2RawImg(RawImage res, byte[] data, int w, int h, int picFmt) {
        // A buffer holding data of another size is destroyed first; a buffer with no size yet is
        // left as it is.
        if (res.imageWidth() > 0 && res.imageHeight() > 0
                && (res.imageWidth() != w || res.imageHeight() != h)) {
            res.destroyData();
        }

        // map the camera format to the RawImage format; unknown values are passed through
        int fmt;
        // NV21 and 0 both map to 3 and NV12 maps to 4; for example 0x802 becomes 3.
        switch (picFmt) {
            case ASVL_PAF_NV21: {
                fmt = 3;
                break;
            }
            case ASVL_PAF_NV12: {
                fmt = 4;
                break;
            }
            case 0: {
                fmt = 3;
                break;
            }
            default: {
                fmt = picFmt;
                break;
            }
        }
        // Mode 0 means no mirroring; when mirrored, 90 or 270 degrees use mode 2 and other angles
        // use mode 1, so the default 270 with mirroring gives 2.
        int mirrorMode = 0;
        if (mbPresentMirror) {
            if (mCWRotateDegree == 90 || mCWRotateDegree == 270) {
                mirrorMode = 2;
            } else {
                mirrorMode = 1;
            }
        }
        if (!res.copyDataWithMirror(data, w, h, fmt, mirrorMode)) {
            res.destroyData();
            res = null;
        } else {
            res.setOrientation(mCWRotateDegree, false, false);
            synchronized (BriContrast.class) {
                mBriContrast.process(res);
            }
        }
        return res;
    }

    /**
     * Returns true whenever skin analysis is enabled and false otherwise. The diagnosis thread is
     * created on first use, and pushToDiagnosis itself skips frames while a previous one is still
     * being analysed.
     */
    private boolean doSkinDiagnosis(ProcessThread.RequestEntity data) {
        if (m_bDoSkinAnalysis) {
            if (m_skinAnalysisProcessor == null) {
                m_skinAnalysisProcessor = new SkinDiagnosisProcessor();
            }
            if (m_skinAnalysisProcessor != null) {
                m_skinAnalysisProcessor.pushToDiagnosis(data);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs face detection on the caller thread only when makeup or skin analysis needs it.
     * Otherwise the listener still receives the entity's face info, which is the reset pooled
     * object. Detection time is reported as type 1.
     */
    private void makeFDOutline(ProcessThread.RequestEntity data) {
        data.bNeedMakeup = isMakeuped();
        if (data.bNeedMakeup || m_bDoSkinAnalysis) {//需要美妆或者皮肤检测
            RawImage raw = data.rawImg;
            long start = System.currentTimeMillis();
            mDetector.process(raw, data.faceInfo);
            long end = System.currentTimeMillis();
            if (mOnFaceTracingListener != null) {
                mOnFaceTracingListener.onFaceTracing(data.faceInfo, data.rawImg.imageWidth(), data.rawImg.imageHeight());
                mOnFaceTracingListener.onAlgorithmTime(1, end - start);
            }
        } else if (mOnFaceTracingListener != null) {
            mOnFaceTracingListener.onFaceTracing(data.faceInfo, data.rawImg.imageWidth(), data.rawImg.imageHeight());
        }
    }

    /**
     * Snapshot of the makeup items and style that were active before compare mode began.
     */
    public static class CompareModeContext {
        private MakeupItemDictionary m_srcMakeupItems;
        private APLMakeupAppProvide.APLStyleIdentity m_srcStyleId;

        private CompareModeContext() {
        }

        public void recycle() {
            if (m_srcMakeupItems != null) {
                m_srcMakeupItems.clear();
            }
            m_srcMakeupItems = null;
            m_srcStyleId = null;
        }

        /**
         * Copies the dictionary so edits during compare mode do not reach the snapshot; null items
         * give a null context, and beginCompareMode then does not switch styles.
         */
        public static CompareModeContext createContext(MakeupItemDictionary makeupItems, APLMakeupAppProvide.APLStyleIdentity oldStyle) {
            if (makeupItems == null) return null;
            CompareModeContext res = new CompareModeContext();
            res.m_srcMakeupItems = new MakeupItemDictionary(makeupItems);
            res.m_srcStyleId = oldStyle;

            return res;
        }
    }

    public boolean isMakeuped() {
        return m_aplFlawlessParam.isDoMakeup();
    }

    public boolean isComparing() {
        return (m_compModeContext != null);
    }

    /**
     * Must run on the main thread; restores the saved items and style and leaves compare mode, or
     * does nothing when not comparing.
     */
    public void endCompareMode() {
        DebugAssert.debug_MainThreadCall_Assert();

        if (isComparing()) {
            m_aplFlawlessParam.replaceMakeupItems(m_compModeContext.m_srcMakeupItems, m_compModeContext.m_srcStyleId);
            m_compModeContext.recycle();
            m_compModeContext = null;
        }
    }

    /**
     * Must run on the main thread. It refuses when already comparing or when the given style is
     * already current; otherwise it snapshots the current state and switches style. Returns
     * whether compare mode is now active.
     */
    public boolean beginCompareMode(APLMakeupAppProvide.APLStyleIdentity noStyleId) {
        DebugAssert.debug_MainThreadCall_Assert();

        if (isComparing() || APLMakeupItem.whetherSameObject(noStyleId, m_aplFlawlessParam.currentStyleIdentity())) {
            return false;
        }
        m_compModeContext = CompareModeContext.createContext(m_aplFlawlessParam.getCurMakeupItems(), m_aplFlawlessParam.currentStyleIdentity());
        if (m_compModeContext != null) {
            changeStyleIdentity(noStyleId, true);
        }
        return isComparing();
    }

    private void changeStyleIdentity(APLMakeupAppProvide.APLStyleIdentity newStyleId, boolean bNeedLog) {
        m_aplFlawlessParam.parseStyle(newStyleId, bNeedLog);
    }

    public MakeupItemDictionary cloneCurMakeupItems() {
        return m_aplFlawlessParam.cloneCurMakeupItems();
    }

    /**
     * Builds contour parameters from a bronzer item: for each area it loads the template from the
     * shared cache by area, template id and tag, and adds it with that area's colour and
     * intensity. Areas missing a template or colour are skipped, so the result can hold no
     * templates. An invalid or null item gives null.
     */
    public APLContourParameter convertBronzerParam(APLTwiceMultiTemplateColorImpl bronzerItem) {
        if (bronzerItem == null || !bronzerItem.isValidItemParam(false)) {
            return null;
        }
        APLContourParameter res = new APLContourParameter();
        for (APLItemsEditSessionInterface.APLMakeupContourAreaType areaType : bronzerItem.areaTypeKeys(false)) {
            String templateId = bronzerItem.templateIdentity(false, areaType);
            APLLRUCacheObject.APLLRUCacheItemNewContourTemplate template = APLProcessParamDataCache.sharedInstance()
                    .loadBronzerTemplateDataByTemplateIdentity(areaType, templateId, bronzerItem.extraTag());
            APLMakeupColorParamItemImpl colorItem = bronzerItem.colorParamItem(false, areaType);
            if (template != null && colorItem != null) {
                res.addTemplate(template.templateImageModel(), template.maskImageModel(),
                        template.keyPoints(), colorItem.getColorValue(), colorItem.getIntensity(), areaType);
            }
        }
        return res;
    }

    public APLMakeupItemEditSession createMakeupItemEditSessionByItemType(APLMakeupItemType itemType) {
        return APLMakeupParamFactory.createMakeupEditSessionBy(itemType, m_aplFlawlessParam);
    }

    public void setExceptMakeupItems(ArrayList<APLMakeupItemType> exceptMakeupItems) {
        m_aplFlawlessParam.setExceptMakeupItems(exceptMakeupItems);
    }

    public void setMakeupParamsChangedListener(MakeupParamsChangedListener listener) {
        m_aplFlawlessParam.m_listerParamsChanged = listener;
    }

    public boolean isDo2dSticker() {
        return m_aplFlawlessParam.isDo2DSticker();
    }

    public String get2dStickerParameter() {
        return m_aplFlawlessParam.get2dSticherParam();
    }

    public APLMakeupAppProvide.APLStyleIdentity getCurStyleIdentity() {
        return m_aplFlawlessParam.currentStyleIdentity();
    }

    public boolean isDoRealHair() {
        return m_aplFlawlessParam.isDoRealHair();
    }

    public boolean isDoFPaint3D() {
        return m_aplFlawlessParam.isDoFPaint3D();
    }

    public boolean isDoLiveFilter() {
        return filterHandler.isDoLiveFilter();
    }

    public FaceInfo getPreviewFaceInfo() {
        return m_previewFaceInfo;
    }

    /**
     * Requires a listener whose presenting view is non-null.
     */
    public RawImage getPreviewRawImage() {
        return m_showProcessListener.getLivePresentView().RawImageObj();
    }

    /**
     * Takes the oldest rendered entity; its face info goes back to the pool and its image passes
     * to the caller, who can return it with pushRawImg2Queue.
     */
    public RawImage pickupRawImage() {
        ProcessThread.RequestEntity reqData = null;
        synchronized (mRenderQueue) {
            if (mRenderQueue.size() > 0) {
                reqData = mRenderQueue.remove(0);
            }
        }
        if (reqData != null) {
            recycleFaceInfo(reqData);
            return reqData.rawImg;
        }
        return null;
    }

    public void savePrevParamForCapture() {
        m_aplFlawlessParam.savePrevParameter();
    }

    /**
     * CPU stage: processData applies bronzer, flawless face and live filter to the image buffer in
     * that order, then postResult builds the real hair mask and forwards the entity to the GL
     * stage.
     */
    public class LiveFlawlessProcessor extends PriExtThread {
        private FlawlessEngine m_flEngine = new FlawlessEngine(0);
        private ContourEngine mBronzerEngine;

        public LiveFlawlessProcessor() {
            super();
            start();
        }

        /**
         * The native engines are destroyed after the base finish.
         */
        @Override
        public void finish() {
            super.finish();

            if (mBronzerEngine != null) {
                mBronzerEngine.destroy();
                mBronzerEngine = null;
            }
            if (m_flEngine != null) {
                m_flEngine.destroy();
                m_flEngine = null;
            }
        }

        @Override
        public void postResult(RequestEntity data) {
            prepareGLAlgProcessor(data);
            // The mask is built here unless bit 0x2 marks the entity as returning from the GL
            // stage for its second pass; the 0x1 bit then asks the GL stage to apply real hair.
            // Mask time is reported as type 12.
            if (mGLAlgProcessor != null && isDoRealHair() && (data.nDoAlgMask & 0x2) == 0) {
                long start = System.currentTimeMillis();
                mGLAlgProcessor.otherThreadRHCreateMask(data);
                if (mOnFaceTracingListener != null) {
                    long analysisTimes = (System.currentTimeMillis() - start);
                    mOnFaceTracingListener.onAlgorithmTime(12, analysisTimes);
                }
                data.nDoAlgMask |= 0x1;
            }
            // The face paint 3D and sticker bits are always set; the GL stage checks whether each
            // effect is enabled before using a GL context.
            data.nDoAlgMask |= 0x10;
            data.nDoAlgMask |= 0x1000;
            mGLAlgProcessor.addData(data);
        }

        @Override
        public void processData(RequestEntity data) {
            // A bronzer engine is created on first use. The flawless timing (type 8) starts after
            // the bronzer step, so it covers only flawless processing; parameters are pushed to
            // native code right before it.
            final boolean bIsDoBronzer = isDoBronzer() && m_aplFlawlessParam != null;

            if (bIsDoBronzer) {
                if (mBronzerEngine == null) {
                    mBronzerEngine = new ContourEngine();
                }
                APLTwiceMultiTemplateColorImpl bronzerOpt =
                        m_aplFlawlessParam.getBronzerItem();
                APLContourParameter bronParam = convertBronzerParam(bronzerOpt);
                mBronzerEngine.processData(data.rawImg, data.faceInfo, null, bronParam);
            }

            long start = System.currentTimeMillis();

            if (isDoFlf()) {
                m_aplFlawlessParam.updateParam2Native();

                m_flEngine.processData(data.rawImg, data.faceInfo, m_aplFlawlessParam, m_bDrawOLFPtsInFlf, data.nSplitPosY, data.bFrontCamera);
            }

            long outputTime = (System.currentTimeMillis() - start);
            if (mOnFaceTracingListener != null) {
                mOnFaceTracingListener.onAlgorithmTime(8, outputTime);
            }

            if (isDoLiveFilter()) {
                filterHandler.processLivePixelBuffer(data.rawImg, true, null);
            }
        }
    }

    /**
     * GL stage: onDrawFrame runs real hair, 2D sticker, face paint 3D and the draw into the
     * encoder surface. postResult drains the encoder, then hands a GL texture to the view, sends
     * the entity back for a second CPU pass, or queues it for rendering.
     */
    public class GLAlgorithmProcessor extends LiveGLAlgThread {
        private APLRealHairParameter m_rhParam;
        /**
         * True when this frame's result is in a GL texture rather than the image buffer; reset at
         * the start of every onDrawFrame.
         */
        private boolean m_bTexIdValid;
        private LiveGLAlgThread.FP3DParameter m_parameter;
        /**
         * Milliseconds left before the duration limit, updated by doRecord.
         */
        private long m_lRemainingTime;
        /**
         * Set when onDrawFrame drew this frame into the encoder surface, so postResult drains the
         * encoder once for it.
         */
        private boolean m_bRecordRenderOK;
        public volatile boolean m_bUpdatedTexID = false;

        /**
         * Prefers the presenting view's context so textures made here are visible to the view.
         */
        @Override
        public EGLContext getSharedContext() {
            EGLContext res = getImgViewContext();
            if (res == null) {
                res = super.getSharedContext();
            }
            return res;
        }

        /**
         * While recording, the encoder's input surface becomes the window surface, so
         * drawToSurface feeds the video encoder.
         */
        @Override
        public Surface getWndSurface() {
            if (m_sysApiRecorder.recording) {
                return m_sysApiRecorder.inputSurface;
            } else {
                return super.getWndSurface();
            }
        }

        @Override
        public void postResult(RequestEntity data) {
            if (data == null || data.rawImg == null) {
                return;
            }

            // Draining happens before the mask is cleared and before the entity is handed on or
            // recycled.
            if (m_bRecordRenderOK) {
                doRecord(data);
                m_bRecordRenderOK = false;
            }

            int nDoAlgMask = data.nDoAlgMask;
            data.nDoAlgMask = 0;

            boolean bIsRHAlgFinish = ((nDoAlgMask & 0x1) == 0x1);
            // A texture result goes straight to the view, and the flag is cleared for the next
            // frame.
            if (m_bTexIdValid) {
                updateTex2View(data, bIsRHAlgFinish);
                m_bTexIdValid = false;
            } else {
                // With real hair in image-buffer mode, the entity is sent back to the flawless
                // processor for another pass. The mask is set to 0x2 so that pass does not mark
                // real hair again.
                if (bIsRHAlgFinish && !m_aplFlawlessParam.m_bRHTexOrImgBuffer) {
                    // Trace for real hair in image-buffer mode: the mask arrives as 0x1011, real
                    // hair writes into the buffer, and no texture is flagged. The entity is then
                    // sent back with mask 0x2, the CPU stage adds 0x1010 without building another
                    // mask, and on this second return bit 0x1 is clear, so it is queued for
                    // rendering.
                    data.nDoAlgMask = 0x2;
                    mFlawlessProcessor.addData(data);
                } else {
                    // Bit 0x1 reaches here in texture mode only when real hair produced no
                    // texture; the entity is dropped if real hair is off, otherwise it is rendered
                    // from the buffer.
                    if (bIsRHAlgFinish && !isMakeupRealHair()) {
                        recycleReqEntity(data);
                    } else {
                        postToRender(data);
                    }
                    updatePreviewFaceInfo(data);
                }
            }
        }

        /**
         * Drains encoder output into the muxer after a frame was drawn. The stream ends when the
         * duration limit is reached or stop bit 2 is set. Without an ending, each encoder stops at
         * its first empty dequeue; with one, the loop runs until end-of-stream flags, and audio
         * also counts as done once its executor has terminated. Progress callbacks and release
         * follow.
         */
        private void doRecord(RequestEntity reqData) {
            final long lStart = System.currentTimeMillis();
            final long cycleTime = m_sysApiRecorder.lastTimestamp;
            final long startTimeStamp = m_sysApiRecorder.startTimeMillis;
            boolean bRecordListenerReturn = false;
            // While startTimeMillis is still 0 the full duration remains. Example: limit 15000,
            // start 1000, frame stamped 16000 gives 15000 >= 15000, so the stream ends.
            if (startTimeStamp != 0) {
                bRecordListenerReturn = (reqData.timestamp - startTimeStamp) >= cycleTime;
            } else {
                m_lRemainingTime = cycleTime;
            }
            boolean bEnOs = bRecordListenerReturn || ((m_lVariantSavedFlag.get() & 2) == 2);
            {
                synchronized (m_sysApiRecorder) {
                    final MuxerEncoder recorder = m_sysApiRecorder;
                    if (recorder.recording) {
                        boolean encoderOutOk = false;
                        boolean audioEncoderOutOk = false;
                        final MediaCodec _videoEncoder = recorder.videoEncoder;
                        if (bEnOs) {
                            try {
                                _videoEncoder.signalEndOfInputStream();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            recorder.endOfStream = true;
                        }

                        ByteBuffer[] encoderOutputBuffers = _videoEncoder.getOutputBuffers();
                        final MediaCodec _audioEncoder = recorder.audioEncoder;
                        final boolean bVoice = (_audioEncoder != null);
                        ByteBuffer[] audioOutputBuffers = bVoice ? _audioEncoder.getOutputBuffers() : null;
                        while (!encoderOutOk || (bVoice && !audioEncoderOutOk)) {
                            if (!encoderOutOk) {
                                int encoderStatus = _videoEncoder.dequeueOutputBuffer(recorder.videoBufferInfo, 0);
                                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                    encoderOutOk = !bEnOs;
                                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    encoderOutputBuffers = _videoEncoder.getOutputBuffers();
                                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    recorder.addVideoTrack();
                                } else if (encoderStatus >= 0) {
                                    ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderStatus];
                                    if (recorder.muxerStarted) {
                                        recorder.writeVideoSample(encoderOutputBuffer);
                                    }
                                    _videoEncoder.releaseOutputBuffer(encoderStatus, false);
                                    if ((recorder.videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        encoderOutOk = true;
                                    }
                                }
                            }
                            if (bVoice && !audioEncoderOutOk) {
                                int audioEncoderStatus = _audioEncoder.dequeueOutputBuffer(recorder.audioBufferInfo, 0);
                                if (audioEncoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                    audioEncoderOutOk = !bEnOs || (recorder.executor != null && recorder.executor.isTerminated());
                                } else if (audioEncoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    audioOutputBuffers = _audioEncoder.getOutputBuffers();
                                } else if (audioEncoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    recorder.addAudioTrack();
                                } else if (audioEncoderStatus >= 0) {
                                    ByteBuffer encoderOutputBuffer = audioOutputBuffers[audioEncoderStatus];
                                    if (recorder.muxerStarted) {
                                        recorder.writeAudioSample(encoderOutputBuffer);
                                    }
                                    _audioEncoder.releaseOutputBuffer(audioEncoderStatus, false);
                                    if ((recorder.audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        audioEncoderOutOk = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            long startTimeStamp2 = m_sysApiRecorder.startTimeMillis;
            if (bRecordListenerReturn) {
                if (mOnRecorderListener != null) {
                    mOnRecorderListener.onRecorder(cycleTime, 0, null);
                }
            } else if (startTimeStamp2 != 0) {
                // Progress is reported when the 100 ms bucket changes. With start 1000, a frame at
                // 5430 leaves 10570, bucket (10570+99)/100 = 106; dropping to 10540 keeps 106 and
                // is silent, while 10490 gives 105 and calls the listener.
                long lOldSec = (m_lRemainingTime + 99) / 100;
                if (reqData.timestamp >= startTimeStamp2) {
                    m_lRemainingTime = cycleTime - (reqData.timestamp - startTimeStamp2);
                }
                long newSec = (m_lRemainingTime + 99) / 100;
                RawImage rawImg = null;
                // On the first reported frame the image goes with the callback, but only when the
                // result is not a GL texture.
                if (m_lRemainingTime == cycleTime && !m_bTexIdValid) {
                    rawImg = reqData.rawImg;
                }
                if ((m_lRemainingTime == cycleTime || lOldSec != newSec) && mOnRecorderListener != null) {
                    mOnRecorderListener.onRecorder(cycleTime, m_lRemainingTime, rawImg);
                }
            }

            // Clears stop bit 2 and recording bit 4, releases the recorder with the -1 callback,
            // drops pending GL work and queues a null entry.
            if (bEnOs) {
                long lOldTag = m_lVariantSavedFlag.get();
                lOldTag = lOldTag & ~6;
                m_lVariantSavedFlag.set(lOldTag);
                releaseRecord(true);

                clearQueue();
                addData(null);
            }

            if (mOnFaceTracingListener != null) {
                long analysisTimes = (System.currentTimeMillis() - lStart);
                mOnFaceTracingListener.onAlgorithmTime(9, analysisTimes);
            }
        }

        /**
         * Hands this frame's result to the view through the shared texture. glFinish blocks until
         * all GL work is complete before the view takes the texture. Afterwards one image returns
         * to the pool: the view's previous image if the view now holds this frame's image,
         * otherwise this frame's image.
         */
        private void updateTex2View(final RequestEntity data, final boolean bIsDoRH) {
            long lStart = System.currentTimeMillis();
            RawImage retImgData = null;
            GLBaseView imgView = null;
            if (m_showProcessListener != null) {
                imgView = m_showProcessListener.getLivePresentView();
            }
            if (imgView != null) {
                retImgData = imgView.RawImageObj();
                GLES10.glFinish();

                int ret = imgView.updateShareTexture(data.rawImg, getTextureID(), get2dStickerTextureID(), bIsDoRH);
                // The texture id is reassigned only when the frame is not a real hair result.
                if (!bIsDoRH) {
                    reassignTexId(ret);
                }

                RawImage curImgData = imgView.RawImageObj();
                if (curImgData != data.rawImg) {
                    retImgData = data.rawImg;
                }
                m_bUpdatedTexID = true;
            }
            updatePreviewFaceInfo(data);
            long outputTime = (System.currentTimeMillis() - lStart);
            if (mOnFaceTracingListener != null) {
                mOnFaceTracingListener.onAlgorithmTime(10, outputTime);
            }

            if (retImgData == null) {
                retImgData = data.rawImg;
            }

            recycleFaceInfo(data);
            pushRawImg2Queue(retImgData);
        }

        /**
         * Copies the frame's face result for getPreviewFaceInfo, resetting it when there is none
         * or the copy fails.
         */
        private void updatePreviewFaceInfo(final RequestEntity data) {
            if (m_previewFaceInfo == null) {
                m_previewFaceInfo = new FaceInfo();
            }
            boolean b = data.faceInfo != null &&
                    m_previewFaceInfo.copyFrom(data.faceInfo);
            if (!b) {
                m_previewFaceInfo.reset();
            }
        }

        /**
         * The sticker parameter names a cached package: ".ini" is stripped and the cache directory
         * prefixed, so "abc.ini" becomes that directory plus "abc". Only a successful render marks
         * the texture valid; time is reported as type 13.
         */
        private void do2DSticker(RequestEntity data) {
            String strZipName = m_aplFlawlessParam.get2dSticherParam();
            if (!TextUtils.isEmpty(strZipName)) {
                long lStart = System.currentTimeMillis();

                strZipName = APLDiskDataCache.getFileDirPath() + strZipName.replace(".ini", "");
                if (spotlight2dSticker(data.rawImg, data.faceInfo, strZipName, true)) {
                    m_bTexIdValid = true;
                }
                long outputTime = (System.currentTimeMillis() - lStart);
                if (mOnFaceTracingListener != null) {
                    mOnFaceTracingListener.onAlgorithmTime(13, outputTime);
                }
            }
        }

        /**
         * Parameters are fetched for each frame and cleared afterwards, whether or not an image
         * was available; time is reported as type 3.
         */
        private void doFacePaint3D(RequestEntity data) {
            if (m_parameter == null) {
                m_parameter = new FP3DParameter();
            }
            MirrorEngine.this.getFP3DParameter(m_parameter, data.rawImg);
            if (m_parameter.hasValidImage()) {
                long lStart = System.currentTimeMillis();
                if (fp3dMakeup(data.rawImg, data.faceInfo, m_parameter, true)) {
                    m_bTexIdValid = true;
                }
                long outputTime = (System.currentTimeMillis() - lStart);
                if (mOnFaceTracingListener != null) {
                    mOnFaceTracingListener.onAlgorithmTime(3, outputTime);
                }
            }

            m_parameter.clear();
        }

        /**
         * In texture mode a successful render leaves its result in a texture and flags it. In
         * buffer mode it writes into the image and flags nothing. If there is no colour image or
         * the render fails in texture mode, the view is given the plain buffer with texture ids 0.
         * Time is reported as type 4.
         */
        private void doRealHair(RequestEntity data) {
            if (m_rhParam == null) {
                m_rhParam = new APLRealHairParameter();
            }

            m_aplFlawlessParam.getRealHairParams(m_rhParam);

            long lStart = System.currentTimeMillis();
            {
                final boolean bReturnTex = m_aplFlawlessParam.m_bRHTexOrImgBuffer;
                final APLRealHairParameter rhParam = m_rhParam;
                if (rhParam.colorImage != null &&
                        realHairMakeup(data.rawImg, bReturnTex, data.faceInfo, rhParam)) {
                    m_bTexIdValid = bReturnTex;
                } else if (bReturnTex && m_showProcessListener != null) {
                    GLBaseView imgView = m_showProcessListener.getLivePresentView();
                    if (imgView != null) {
                        imgView.updateShareTexture(data.rawImg, 0, 0, false);
                    }
                }
            }
            if (mOnFaceTracingListener != null) {
                long outputTime = (System.currentTimeMillis() - lStart);
                mOnFaceTracingListener.onAlgorithmTime(4, outputTime);
            }

            m_rhParam.clear();
        }

        /**
         * A frame carrying real hair bit 0x1 in buffer mode is not recorded on this pass. On its
         * second pass the mask is rebuilt, and prepareGLAlgProcessor sets 0x100 again while
         * recording bit 4 is set.
         */
        private boolean isCanRecord(RequestEntity data) {
            boolean bRecordType = (data.nDoAlgMask & 0x100) == 0x100;
            if (bRecordType) {
                boolean bOnlyRH = (data.nDoAlgMask & 0x1) == 0x1;
                if (bOnlyRH && !m_aplFlawlessParam.m_bRHTexOrImgBuffer) {
                    bRecordType = false;
                }
            }

            return bRecordType;
        }

        /**
         * Runs the GL steps in a fixed order: real hair, 2D sticker, face paint 3D, then the
         * recording draw, which takes the texture if one was produced and the image buffer
         * otherwise.
         */
        @Override
        public void onDrawFrame(RequestEntity data) {
            m_bTexIdValid = false;

            if ((data.nDoAlgMask & 0x1) == 0x1) {
                doRealHair(data);
                boolean bRealHairOk = false;
                Face[] faces = data.faceInfo.getFaces();
                if (faces != null && faces.length > 0 && m_bTexIdValid) {
                    bRealHairOk = true;
                }
                // handleRealhairResult runs only when real hair produced a texture for a frame
                // with faces and another GL effect is enabled.
                if (bRealHairOk && (isMakeupFP3D() || isMakeup2DSticker())) {
                    handleRealhairResult(data.rawImg);
                }
            }
            if ((data.nDoAlgMask & 0x1000) == 0x1000) {
                do2DSticker(data);
            }
            if ((data.nDoAlgMask & 0x10) == 0x10) {
                doFacePaint3D(data);
            }
            m_bRecordRenderOK = false;
            if (isCanRecord(data)) {
                if (m_sysApiRecorder.recording) {
                    final boolean bRealHairOk = m_bTexIdValid;
                    int texRef = bRealHairOk ? getTextureID() : 0;
                    RawImage imgData = bRealHairOk ? null : data.rawImg;

                    drawToSurface(texRef, imgData, m_sysApiRecorder.stopRequested);

                    m_bRecordRenderOK = true;
                } else {
                    // A frame tagged for recording after the recorder stopped is recycled here.
                    m_bTexIdValid = false;
                    recycleReqEntity(data);
                }
            }
        }

        // mask bits: 0x1 real hair, 0x10 face paint 3D, 0x100 record, 0x1000 2D sticker
        @Override
        public final boolean isNeedGLContext(RequestEntity data) {
            // True if any flagged step is currently enabled, checked in bit order and stopping at
            // the first match; the record bit counts only while the recorder is active.
            boolean ret = (data.nDoAlgMask & 0x10) == 0x10 ? isMakeupFP3D() : false;
            if (!ret && (data.nDoAlgMask & 0x1) == 0x1) {
                ret = isMakeupRealHair();
            }
            if (!ret && (data.nDoAlgMask & 0x1000) == 0x1000) {
                ret = isMakeup2DSticker();
            }
            if (!ret && (data.nDoAlgMask & 0x100) == 0x100) {
                ret = m_sysApiRecorder.recording;
            }
            return ret;
        }

        @Override
        public void clearResult(RequestEntity data) {
            recycleReqEntity(data);
        }

        @Override
        public void finish() {
            // The cached parameters are cleared after the base finish.
            super.finish();
            if (m_parameter != null) {
                m_parameter.clear();
                m_parameter = null;
            }
            if (m_rhParam != null) {
                m_rhParam.clear();
                m_rhParam = null;
            }
        }

        public GLAlgorithmProcessor() {
            super();
            start();
        }

        @Override
        public boolean isMakeupFP3D() {
            return m_aplFlawlessParam.isDoFPaint3D();
        }

        @Override
        public boolean isMakeupRealHair() {
            return m_aplFlawlessParam.isDoRealHair();
        }

        @Override
        public boolean isMakeup2DSticker() {
            return m_aplFlawlessParam.isDo2DSticker();
        }
    }

    /**
     * Called from both the routing and CPU threads; locking the shared parameters ensures only one
     * GL processor is created. It also converts a pending start request into active recording and
     * tags frames for recording. When shared rendering and recording both stop, it reverts the
     * view to the plain buffer.
     */
    private void prepareGLAlgProcessor(ProcessThread.RequestEntity data) {
        synchronized (m_aplFlawlessParam) {
            if (mGLAlgProcessor == null) {
                mGLAlgProcessor = new GLAlgorithmProcessor();
                mGLAlgProcessor.setFp3dHighResTexture(m_bfp3dMultiSample);
            }
            {
                boolean bDoRenderShare = isDoRealHair();
                bDoRenderShare = bDoRenderShare || m_aplFlawlessParam.isDoFPaint3D();
                boolean bIsRec = m_sysApiRecorder.recording;
                if (bDoRenderShare || bIsRec) {
                    if (bIsRec) {
                        long recTag = m_lVariantSavedFlag.get();
                        if ((recTag & 1) == 1) {
                            // Start bit 1 becomes recording bit 4, so flags 1 become 4 and this
                            // frame is the first one tagged; the compare-and-set makes sure only
                            // one thread does this.
                            if (m_lVariantSavedFlag.compareAndSet(recTag, (recTag & ~1) | 4)) {
                                mGLAlgProcessor.addData(null);
                                data.nDoAlgMask |= 0x100;
                            }
                        } else if ((recTag & 4) == 4) {
                            data.nDoAlgMask |= 0x100;
                        }
                    }
                } else if (mGLAlgProcessor != null && mGLAlgProcessor.m_bUpdatedTexID) {
                    mGLAlgProcessor.m_bUpdatedTexID = false;
                    mGLAlgProcessor.addData(null);
                    if (m_showProcessListener != null) {
                        GLBaseView glBaseView = m_showProcessListener.getLivePresentView();
                        if (glBaseView != null) {
                            glBaseView.updateShareTexture(data.rawImg, 0, 0, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up the video encoder, optional audio encoder and muxer, then starts them; it returns
     * false if already recording, if setup hits an IOException, or if the video encoder fails to
     * start. Recording is refused while a previous input surface is still held.
     */
    public boolean startRecordMS(String absolutePath, int pixelsOfLongEdge, int nHeight, long timeMillis,
                                 int orgCWDegree, boolean bNeedStickerSnapshot, boolean bKeepVoice) {
        boolean bRes = false;
        if (m_sysApiRecorder.recording) {
            return bRes;
        }
        // The sticker snapshot flag is dropped when mirrored; its value is stored in stopRequested
        // and passed to drawToSurface.
        if (mbPresentMirror && bNeedStickerSnapshot) {
            bNeedStickerSnapshot = false;
        }

        final MuxerEncoder recorder = m_sysApiRecorder;
        synchronized (recorder) {
            if (recorder.inputSurface == null) {
                recorder.videoBufferInfo = new MediaCodec.BufferInfo();
                recorder.audioBufferInfo = new MediaCodec.BufferInfo();
                recorder.endOfStream = false;
                MediaFormat format = MediaFormat.createVideoFormat("video/avc", pixelsOfLongEdge, nHeight);
                // COLOR_FormatSurface: frames come from the encoder's input surface
                format.setInteger("color-format", 2130708361);
                // Bitrate is six bits per pixel per second, so 1280x720 gives 5,529,600 bps; key
                // frames are requested every 5 seconds at 30 fps.
                format.setInteger("bitrate", pixelsOfLongEdge * nHeight * 6);
                format.setInteger("frame-rate", 30);
                format.setInteger("i-frame-interval", 5);
                try {
                    recorder.videoEncoder = MediaCodec.createEncoderByType("video/avc");
                    // Flag 1 is MediaCodec's encode flag, required before createInputSurface.
                    recorder.videoEncoder.configure(format, null, null, 1);
                    recorder.inputSurface = recorder.videoEncoder.createInputSurface();
                    recorder.executor = null;
                    recorder.audioEncoder = null;
                    recorder.audioPoller = null;
                    if (bKeepVoice) {
                        recorder.prepareAudioEncoder();
                        if (recorder.audioEncoder != null) {
                            recorder.executor = Executors.newSingleThreadExecutor();
                            recorder.audioPoller = new AudioPoller();
                            recorder.audioPoller.recorder = recorder;
                        }
                    }
                    // lastTimestamp holds the duration limit in milliseconds, which doRecord
                    // compares against.
                    recorder.lastTimestamp = timeMillis;
                    recorder.stopRequested = bNeedStickerSnapshot;
                    recorder.startTimeMillis = 0;
                    recorder.lastVideoPresentationTime = 0;
                    recorder.lastAudioPresentationTime = 0;
                    recorder.recording = false;
                    // Output format 0 is MediaMuxer's MPEG-4 container.
                    recorder.muxer = new MediaMuxer(absolutePath, 0);
                    recorder.muxer.setOrientationHint(orgCWDegree);
                } catch (IOException e) {
                    recorder.stopAndRelease();
                }
                recorder.videoTrackIndex = -1;
                recorder.audioTrackIndex = -1;
                recorder.muxerStarted = false;
                if (recorder.inputSurface != null) {
                    bRes = true;
                }
            }
        }

        if (bRes) {
            long lOldTag = m_lVariantSavedFlag.get();
            // Clears bits 2 and 4 and sets start bit 1, so flags 6 become 1; prepareGLAlgProcessor
            // turns it into bit 4 on the next frame.
            lOldTag = (lOldTag & ~6) | 1;
            m_lVariantSavedFlag.set(lOldTag);

            if (!recorder.recording && recorder.inputSurface != null) {
                try {
                    // A video start failure releases the encoder and returns false.
                    recorder.videoEncoder.start();
                } catch (Exception e) {
                    MediaCodec videoEncoder = recorder.videoEncoder;
                    if (videoEncoder != null) {
                        videoEncoder.stop();
                        recorder.videoEncoder.release();
                        recorder.videoEncoder = null;
                    }
                    recorder.stopAndRelease();
                    return false;
                }
                MediaCodec audioEncoder = recorder.audioEncoder;
                if (audioEncoder != null) {
                    try {
                        audioEncoder.start();
                        AudioPoller poller = recorder.audioPoller;
                        if (poller != null) {
                            poller.startPolling();
                        }
                    } catch (Exception e) {
                        // An audio failure drops audio and continues with video only.
                        recorder.audioEncoder.stop();
                        recorder.audioEncoder.release();
                        recorder.audioEncoder = null;
                        ExecutorService executor = recorder.executor;
                        if (executor != null) {
                            executor.shutdown();
                        }
                        AudioPoller poller = recorder.audioPoller;
                        if (poller != null) {
                            poller.recorder = null;
                        }
                    }
                }
                // recording is set only once the video encoder has started above.
                recorder.recording = true;
            }
        }
        return bRes;
    }

    /**
     * Enables face detection for live skin analysis.
     */
    public void startLiveSkinDiagnosis() {
        if (!m_bDoSkinAnalysis) {
            m_bDoSkinAnalysis = true;
        }
    }

    /**
     * Analyses at most one frame at a time on its own thread, using a single reusable entity.
     * m_bDone is true while idle; pushToDiagnosis flips it to false and processData sets it back,
     * so frames arriving while busy are skipped.
     */
    public class SkinDiagnosisProcessor extends PriExtThread {
        private SkinDiagnosisEngine m_diagnosisEng;
        private RequestEntity m_reqEntity = new RequestEntity();
        private final AtomicBoolean m_bDone = new AtomicBoolean(false);
        private DiagnosisResult m_result = null;

        /**
         * Copies the image and face result so the main pipeline keeps its own entity.
         */
        private void pushToDiagnosis(RequestEntity data) {
            if (m_bDone.compareAndSet(true, false)) {
                if (m_reqEntity.rawImg == null) {
                    m_reqEntity.rawImg = new RawImage();
                }
                m_reqEntity.rawImg.copyDataFrom(data.rawImg);

                if (m_reqEntity.faceInfo == null) {
                    m_reqEntity.faceInfo = new FaceInfo();
                }

                m_reqEntity.faceInfo.copyFrom(data.faceInfo);
                addData(m_reqEntity);
            }
        }

        @Override
        public void processData(RequestEntity data) {
            if (m_result == null) {
                m_result = new DiagnosisResult();
            }
            ShowProcessListener listener = m_showProcessListener;
            if (listener != null) {
                m_result.reset();
                boolean res = m_diagnosisEng.doDiagnosis(data.rawImg, data.faceInfo, m_result);
                listener.onSkinAnalysis(m_result, res);
            }
            m_bDone.compareAndSet(false, true);
        }

        /**
         * The engine is created and destroyed on this thread. The idle flag is set only after
         * creation, so frames pushed earlier are ignored.
         */
        @Override
        public void run() {
            m_diagnosisEng = new SkinDiagnosisEngine();
            m_bDone.compareAndSet(false, true);
            super.run();
            m_diagnosisEng.destroy();
            m_diagnosisEng = null;
            m_result = null;
        }

        @Override
        public void finish() {
            super.finish();
            destroyEntity(m_reqEntity);
        }

        private SkinDiagnosisProcessor() {
            super();
            start();
        }
    }

    /**
     * Fills the caller's object with the current face paint 3D settings; a null object is ignored.
     */
    public void getFP3DParameter(LiveGLAlgThread.FP3DParameter fp3DParameter, RawImage rawImg) {
        if (fp3DParameter != null) {
            m_aplFlawlessParam.getFP3DParams(fp3DParameter);
        }
    }

    /**
     * Takes the same class lock as frame copying, so a change never lands mid-frame.
     */
    public void setBrightness(int brightness) {
        synchronized (BriContrast.class) {
            mBriContrast.setBrightness(brightness);
        }
    }

    public APLFilterPublic.APLFilterEditBehavior createEditBehaviorWithType(APLFilterPublic.APLFilterEditItemType editItemType) {
        return filterHandler.createEditBehaviorWithType(editItemType);
    }

    public interface MakeupParamsChangedListener {
        void liveMakeupParamsChanged();
    }

    /**
     * remainingTime is the milliseconds left, 0 when the limit is reached and -1 after release;
     * totalTime is the limit.
     */
    public interface OnRecorderListener {
        void onRecorder(long totalTime, long remainingTime, RawImage rawImage);
    }

    /**
     * Type codes used here: 1 detection, 3 face paint 3D, 4 real hair, 8 flawless, 9 encoder
     * drain, 10 view update, 12 real hair mask, 13 2D sticker.
     */
    public interface OnFaceTracingListener {
        void onAlgorithmTime(int type, long timeMillis);

        void onFaceTracing(FaceInfo faceInfo, int width, int height);
    }

    /**
     * Supplies the presenting view, is told when a frame is ready or dropped, and receives skin
     * analysis results on the diagnosis thread.
     */
    public interface ShowProcessListener {
        GLBaseView getLivePresentView();

        void onProcessFinished();

        void onSkinAnalysis(DiagnosisResult result, boolean success);
    }
}
