/*
 * Runs an interactive session that places an earring template image on both ears of a face photo
 * and re-renders the photo after each edit. createWith captures the source image, clones it as the
 * first display result, finds the ear anchors from the face key points and decodes the template
 * bitmap. Each translate, rotate, scale or hide call clones the current parameters with new left,
 * right or both-side values, pushes them onto the undo/redo manager and renders at once, and undo,
 * redo and reset callbacks render again the same way. Two change versions record whether the
 * display result matches the newest edit. commit gives the final item to the weakly held parameter
 * receiver and then frees the images, while rollback frees them without handing anything over;
 * after either, the deprecated dirty version blocks further rendering.
 */
package arcsoft.pssg.aplmakeupprocess.session.Earring;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLUndoRedo;
import arcsoft.pssg.aplmakeupprocess.APLUndoRedoMgr;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;
import arcsoft.pssg.aplmakeupprocess.earringEngine.APLEarringEngine;
import arcsoft.pssg.aplmakeupprocess.earringEngine.APLEarringInfo;
import arcsoft.pssg.aplmakeupprocess.earringEngine.APLPoint;
import arcsoft.pssg.aplmakeupprocess.info.APLChangeVersion;
import arcsoft.pssg.aplmakeupprocess.info.APLMidResultInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTwiceAccessoryItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupParamInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupTwiceAccessoryParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLMakeupProcessMgr;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessSourceDirtyChecker;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStep;
import arcsoft.pssg.aplmakeupprocess.session.APLProcessRunningSession;
import arcsoft.pssg.aplmakeupprocess.session.MakeupImgRecyclerDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class APLMakeupEarringAdjustSessionImpl implements APLUndoRedoMgr.APLUndoRedoDelegate, APLMakeupPublic.APLMakeupEarringAdjustSession
{
    /**
     * Stays null until getUndoRedoMgr first runs; releaseUndoData clears its references only if it
     * was created.
     */
    private APLUndoRedoMgr m_undoRedoMgr;
    private int            m_maxUndoStep; // (0, +)

    /**
     * Held weakly so the session does not keep the delegate alive; getDelegate returns null once
     * it has been collected.
     */
    private WeakReference<APLMakeupPublic.APLMakeupFaceEditSessionDelegate> m_delegate;
    /**
     * Also weak: adjust gets null from paramReceiver once the receiver is gone and then hands
     * nothing over.
     */
    private WeakReference<APLMakeupEarringAdjustSessionImplParamReceiver> m_paramReceiver;

    /**
     * Set by commit and rollback; startMakeupDispImageTask checks it and renders nothing once the
     * session is closed.
     */
    private boolean m_sessionClosed;

    private APLProcessStep.APLMakeupProcessEngineProvider m_processEngineProvider;
    private APLMidResultInfo.APLMidResultInfoProvider     m_midResultInfoProvider;
    private APLProcessParamInfo                           m_processParamInfo;

    /**
     * Copied from m_dirtyChangeVersion after each render, so equal versions mean
     * m_displayImageResult reflects the newest edit; adjust compares the two.
     */
    private APLChangeVersion   m_dispResultChangeVersion;
    /**
     * Increased before each render and each source rebuild; releaseRef marks it deprecated, which
     * turns later render requests into no-ops.
     */
    private APLChangeVersion   m_dirtyChangeVersion;
    /**
     * constructSrcImageWithoutEarring can replace this with a new image; it is recycled only when
     * it differs from the source reference image of m_processParamInfo.
     */
    private RawImage           m_displayImageSrc;    // 显示图源数据，有可能就是原始图源
    private RawImage           m_displayImageResult; // 最终显示图结果
    /**
     * May be null; every recycle or lookup through it is guarded first.
     */
    private MakeupImgRecyclerDelegate   m_imgRecyclerDelegate;
    private APLProcessRunningSession    m_processRunningSession; // 上妆运行时管理器

    /**
     * Ear anchors and cheek width found once in loadEarringInfo; stays null when the engine cannot
     * be created, and rendering is then skipped.
     */
    private APLEarringInfo eInfo;
    /**
     * The decoded template; its width and height give the unmapped rectangle and the size passed
     * to every getEarringMatrix call, and releaseRef recycles it.
     */
    private Bitmap earringImage;

    private APLUndoRedoMgr getUndoRedoMgr()
    {
        if (m_undoRedoMgr == null)
        {
            APLMakeupTwiceAccessoryItem makeupItem = getCurrentAccessoryMakeupItem();
            // Uses default parameters when there is no earring item or it is not a normal
            // template, so the base undo state never takes a non-normal template's values.
            APLMakeupTwiceAccessoryParamInfo makeupParamInfo = makeupItem != null && makeupItem.isNormalTemplate() ? makeupItem.getParamInfo() : APLMakeupTwiceAccessoryParamInfo.createWithDefualtParam()
                    ;
            // Created lazily, so the base state is taken from the current item on first use;
            // m_maxUndoStep is the capacity passed to the manager.
            m_undoRedoMgr = APLUndoRedoMgr.createWith(APLEarringActionInfo.createWith(makeupParamInfo), m_maxUndoStep);
            // Registers this session so undo, redo and reset come back through the delegate
            // callbacks below, and each of them re-renders.
            m_undoRedoMgr.setDelegate(this);
        }
        return m_undoRedoMgr;
    }

    private APLMakeupPublic.APLMakeupFaceEditSessionDelegate getDelegate()
    {
        if (m_delegate != null)
        {
            return m_delegate.get();
        }

        return null;
    }

    private APLMakeupEarringAdjustSessionImplParamReceiver paramReceiver()
    {
        if (m_paramReceiver != null)
        {
            return m_paramReceiver.get();
        }

        return null;
    }

    /**
     * Treats the manager's canReset as "the current state differs from the base state"; adjust
     * uses this to skip handing over edits that changed nothing.
     */
    private boolean isEditInfoChanged()
    {
        return this.getUndoRedoMgr().canReset();
    }

    /**
     * The cast holds because the base action and every action pushed in hide, rotate, scale and
     * translate is an APLEarringActionInfo.
     */
    private APLEarringActionInfo getCurEarringActionInfo() {
        return (APLEarringActionInfo) this.getUndoRedoMgr().getCurrentActionInfo();
    }

    /**
     * Frees everything the session holds; it dereferences m_processParamInfo and then nulls it, so
     * finalize calls it only while that field is still set.
     */
    private void releaseRef()
    {
        if(earringImage != null && !earringImage.isRecycled())
        {
            earringImage.recycle();
            earringImage = null;
        }
        if (m_imgRecyclerDelegate != null)
        {
            m_imgRecyclerDelegate.recycleImage(m_displayImageResult);
        }
        // The source reference image came in with m_processParamInfo, so the display source is
        // recycled only after it has been replaced by a rebuilt image.
        RawImage defaultHDSrcImg = m_processParamInfo.sourceReferImageModel();
        if (m_imgRecyclerDelegate != null && defaultHDSrcImg != m_displayImageSrc)
        {
            m_imgRecyclerDelegate.recycleImage(m_displayImageSrc);
        }
        // Once deprecated, startProcessMakeupWithMakeDirty and constructSrcImageWithoutEarring
        // stop starting new work.
        m_dirtyChangeVersion.markDeprecated();
        m_processEngineProvider = null;
        m_processParamInfo = null;
        m_displayImageSrc = null;
        m_displayImageResult = null;
        m_imgRecyclerDelegate = null;
        m_midResultInfoProvider = null;
    }

    private void releaseUndoData()
    {
        if (m_undoRedoMgr != null)
        {
            m_undoRedoMgr.clearAllRef();
        }
    }

    /**
     * A fallback cleanup: undo data is always cleared, and the image release runs only if commit
     * or rollback has not already nulled m_processParamInfo.
     */
    @Override
    public void finalize() throws Throwable
    {
        this.releaseUndoData();
        if (m_processParamInfo != null)
        {
            this.releaseRef();
        }
        super.finalize();
    }

    private void notifyBeginProcess()
    {
        // The delegate hears about the start only when enterProcess returns true; the running
        // session object decides this.
        if (m_processRunningSession.enterProcess())
        {
            APLMakeupPublic.APLMakeupFaceEditSessionDelegate delegate = getDelegate();
            if (delegate != null)
            {
                delegate.beginProccessOfMakeupFaceEditSession(this);
            }
        }
    }

    private void notifyEndProcess()
    {
        // Mirrors notifyBeginProcess: the end is reported only when leaveProcess returns true.
        if (m_processRunningSession.leaveProcess())
        {
            APLMakeupPublic.APLMakeupFaceEditSessionDelegate delegate = getDelegate();
            if (delegate != null)
            {
                delegate.endProccessOfMakeupFaceEditSession(this);
            }
        }
    }

    // 获得当前的面部妆容信息item
    private APLMakeupTwiceAccessoryItem getCurrentAccessoryMakeupItem()
    {
        // Looks up the earring item of the current face's makeup info; this depends on
        // m_processParamInfo, so it cannot be used after releaseRef.
        return (APLMakeupTwiceAccessoryItem) m_processParamInfo.getCurFaceMakeupInfo().getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_Earring);
    }

    /**
     * Turns the face key points into anchor info and loads the template bitmap; if no engine can
     * be created, both eInfo and earringImage stay null.
     */
    private void loadEarringInfo()
    {
        APLEarringEngine eEngine = APLEarringEngine.createEarringEngine();
        if(eEngine == null)
        {
            return;
        }

        // 获取关键点
        float[] keyPointArr = m_processParamInfo.getCurFaceMakeupInfo().faceOutline().getAllKeyPoints();
        ArrayList<APLPoint> points = new ArrayList<APLPoint>();
        // Reads the flat array as x,y pairs: with length 5, i=0 gives (a[0],a[1]), i=2 gives
        // (a[2],a[3]), and i=4 has no partner, so the odd trailing value is dropped.
        for (int i = 0; i < keyPointArr.length; i = i + 2)
        {
            if ((i + 1) < keyPointArr.length)
            {
                // 索引从 0开始
                float ptX = keyPointArr[i];
                float ptY = keyPointArr[i + 1];
                points.add(APLPoint.createWith(ptX, ptY));
            }
            else
            {
                break;
            }
        }

        // 获取人脸信息
        eInfo = eEngine.processEarringWith(m_processParamInfo.getCurFaceParamInfo().faceModel(), points);

        // 解析Earring
        APLMakeupTwiceAccessoryItem makeupItem = getCurrentAccessoryMakeupItem();
        // The template comes from the current earring item, not from the undo state, because edits
        // change only parameters and never the template.
        String templateIdentity = makeupItem.getTemplateIdentity();
        // Fetches the template data from the shared cache and converts its image to an Android
        // Bitmap for rendering and for size queries.
        this.earringImage = APLProcessParamDataCache.sharedInstance().loadAccessoryTemplateDataByTemplateIdentity(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Earring, templateIdentity).getTemplateImageModel().resample2JavaBmp(null);
    }


    // 当前上妆目标是否可被隐藏
    @Override
    public boolean canHide(APLMakeupPublic.APLEarringAreaType type)
    {
        // Returns the side's current visible flag, so a visible earring can be hidden; any type
        // other than LEFT or RIGHT gives false.
        APLEarringActionInfo currentEditInfo = getCurEarringActionInfo();
        if (type == APLMakeupPublic.APLEarringAreaType.LEFT) {
            return currentEditInfo.getParamInfo().getLeftVisible();
        }else if (type == APLMakeupPublic.APLEarringAreaType.RIGHT){
            return currentEditInfo.getParamInfo().getRightVisible();
        }
        else { return false; }
    }

    // 提交当前的修改结果
    @Override
    public void commit()
    {
        // A second commit is a no-op; adjust must run before releaseRef because it needs the param
        // info, the change versions and the display result.
        if (!m_sessionClosed)
        {
            m_sessionClosed = true;
            // 调整更新数据返回给底层
            this.adjust();

            // 内部数据清理
            this.releaseRef();
        }
    }

    // 构造原始图（用于清除原图上的耳环妆容）
    public void constructSrcImageWithoutEarring(final APLMakeupPublic.ImageResultCallback completion)
    {
        // Renders the face with the earring item swapped for its empty template and makes that
        // image the new display source; after release the callback gets Fail with a null image
        // instead.
        if (!m_dirtyChangeVersion.isDeprecated())
        {
            // 改变ChangeVersion状态， 重置原始图
            m_dirtyChangeVersion.increaseVersion();
            // 构造一个空的耳环 makeupItem
            APLMakeupTwiceAccessoryItem makeupItem = getCurrentAccessoryMakeupItem();
            // Keeps the item's other settings and changes only the template identity, so the rest
            // of the face makeup stays as it is.
            APLMakeupItem emptyMakeupItem = makeupItem.cloneWithTemplateIdentity(makeupItem.getEmptyTemplateIdentity());
            // 清除原图上的妆容
            APLProcessParamInfo procParamInfo = this.m_processParamInfo.cloneWithReplaceCurFaceMakeupItem(emptyMakeupItem, emptyMakeupItem.itemType());

            // dirty checker
            APLProcessSourceDirtyChecker dirtyChecker = APLProcessSourceDirtyChecker.createWith(m_dirtyChangeVersion, m_dispResultChangeVersion);
            // The checker is built from both change versions, which lets the process manager
            // compare them while it runs.
            dirtyChecker.setCheckAtProccessBeginning(true);

            RecycleRawImgMgr recycleRawImgMgr = null;
            if (null != m_imgRecyclerDelegate)
            {
                // Left null when there is no recycler delegate, and null is then passed to the
                // process manager.
                recycleRawImgMgr = m_imgRecyclerDelegate.getImgRecyclerProvider(); // 这里获取了Mgr实例
            }

            // 开始上妆
            APLMakeupProcessMgr.sharedInstance().startMakeupWith(m_displayImageSrc, recycleRawImgMgr, m_processEngineProvider, procParamInfo, m_midResultInfoProvider,
                    dirtyChecker, new APLMakeupProcessMgr.MakeupResultListener() {
                        @Override
                        public void completion(APLMakeupPublic.APLProcessResultType resultType, RawImage result, APLProcessSourceDirtyChecker dirtyChecker) {
                            // Runs whether or not the process succeeds: the display-result version
                            // catches up with the dirty version bumped at the start of this call.
                            m_dispResultChangeVersion.updateChangeVersion(m_dirtyChangeVersion);
                            if (resultType == APLMakeupPublic.APLProcessResultType.APLProcessResultType_Success)
                            {
                                if (result != null) {
                                    // Recycles the old display source before replacing it, except
                                    // when it is still the source reference image;
                                    // m_processParamInfo may have been nulled by a release during
                                    // processing, which this checks.
                                    if (m_imgRecyclerDelegate != null && m_processParamInfo != null
                                            && m_displayImageSrc != m_processParamInfo.sourceReferImageModel())
                                    {
                                        m_imgRecyclerDelegate.recycleImage(m_displayImageSrc);
                                    }
                                    m_displayImageSrc = result;
                                }

                            }

                            if (completion != null)
                            {
                                // When the process gives no image the caller receives the current
                                // display source, so the callback argument is null only when the
                                // source itself is null.
                                completion.completion(resultType, result == null ? m_displayImageSrc : result);
                            }
                        }
                    });
        }
        else
        {
            // 错误回调
            completion.completion(APLMakeupPublic.APLProcessResultType.APLProcessResultType_Fail, null);
        }
    }

    public  static APLMakeupEarringAdjustSessionImpl createWith(APLProcessStep.APLMakeupProcessEngineProvider processEngineProvider,
                                                                APLMidResultInfo.APLMidResultInfoProvider midResultInfoProvider,
                                                                APLProcessParamInfo editProcessParamInfo,
                                                                MakeupImgRecyclerDelegate imgRecyclerDelegate)
    {
        // A null param info gives a null session instead of a half-built one.
        if (editProcessParamInfo != null) {
            APLMakeupEarringAdjustSessionImpl newObj = new APLMakeupEarringAdjustSessionImpl();
            newObj.m_processEngineProvider = processEngineProvider;
            newObj.m_processParamInfo = editProcessParamInfo;
            newObj.m_imgRecyclerDelegate = imgRecyclerDelegate;
            newObj.m_midResultInfoProvider = midResultInfoProvider;

            // Editing starts from the source reference image, and the display result starts as a
            // clone of it so a result exists before any edit.
            newObj.m_displayImageSrc = editProcessParamInfo.sourceReferImageModel();
            newObj.m_dirtyChangeVersion = new APLChangeVersion();
            // Both versions start equal, so the fresh display result counts as current.
            newObj.m_dispResultChangeVersion = newObj.m_dirtyChangeVersion.copy();
            newObj.m_displayImageResult = newObj.m_displayImageSrc.cloneRawImg();
            newObj.m_processRunningSession = new APLProcessRunningSession();
            // 关于undo/redo操作缓存个数
            newObj.m_maxUndoStep = 30;
            // Runs last because it needs m_processParamInfo to read key points, the face model and
            // the template identity.
            newObj.loadEarringInfo();

            return newObj;
        }
        else
        {
            return null;
        }
    }

    // 手动进行一次耳环调节
    @Override
    public void doAdjust() {
        // Hands the current state to the receiver like commit does, but leaves the session open
        // and keeps its images.
        this.adjust();
    }

    // 查询当前耳环adjust的旋转角度
    @Override
    public float getCurrentAngle(APLMakeupPublic.APLEarringAreaType type) {
        // LEFT uses the left angle field getAngel, RIGHT uses getRightAngle, and any other type
        // gives 0.
        APLEarringActionInfo actionInfo = this.getCurEarringActionInfo();

        if (type == APLMakeupPublic.APLEarringAreaType.LEFT){
            return actionInfo.getParamInfo().getAngel();
        }else if (type == APLMakeupPublic.APLEarringAreaType.RIGHT){
            return actionInfo.getParamInfo().getRightAngle();
        }
        else{
            return 0;
        }
    }

    // 查询当前耳环adjust的区域矩形，带绘制matrix
    @Override
    public RectF getCurrentRect(APLMakeupPublic.APLEarringAreaType type) {
        // Maps the template bounds (0,0,width,height) through the same matrix the renderer uses,
        // so the result lies in the coordinates of that matrix; for any type other than LEFT or
        // RIGHT the unmapped bounds come back.
        APLEarringEngine eEngine = APLEarringEngine.createEarringEngine();
        APLEarringActionInfo actionInfo = this.getCurEarringActionInfo();
        APLEarringInfo eInfo = this.eInfo;

        RectF rect = new RectF(0,0, earringImage.getWidth(), earringImage.getHeight());
        Matrix currentMatrix;
        if (type == APLMakeupPublic.APLEarringAreaType.LEFT){
            currentMatrix = eEngine.getEarringMatrix(eInfo.getLeftEarringAnchor(),
                    actionInfo.getParamInfo().getScale(),
                    actionInfo.getParamInfo().getAngel(),
                    APLPoint.createWith(actionInfo.getParamInfo().getOffsetX(), actionInfo.getParamInfo().getOffsetY()),
                    eInfo.getCheekWidth(),
                    actionInfo.getParamInfo().getStandardPaintSize(),
                    APLPoint.createWith(earringImage.getWidth(),earringImage.getHeight()));
            currentMatrix.mapRect(rect);
        }else if (type == APLMakeupPublic.APLEarringAreaType.RIGHT){
            currentMatrix = eEngine.getEarringMatrix(eInfo.getRightEarringAnchor(),
                    actionInfo.getParamInfo().getRightScale(),
                    actionInfo.getParamInfo().getRightAngle(),
                    APLPoint.createWith(actionInfo.getParamInfo().getROffsetX(), actionInfo.getParamInfo().getROffsetY()),
                    eInfo.getCheekWidth(),
                    actionInfo.getParamInfo().getStandardPaintSize(),
                    APLPoint.createWith(earringImage.getWidth(),earringImage.getHeight()));
            currentMatrix.mapRect(rect);
        }
        // Returns a new RectF, so callers can change it without touching rect.
        return new RectF(rect);
    }

    // 查询当前耳环adjust的缩放比例
    @Override
    public float getCurrentScale(APLMakeupPublic.APLEarringAreaType type) {
        APLEarringActionInfo actionInfo = this.getCurEarringActionInfo();
        if (type == APLMakeupPublic.APLEarringAreaType.LEFT){
            return actionInfo.getParamInfo().getScale();
        }else if (type == APLMakeupPublic.APLEarringAreaType.RIGHT){
            return actionInfo.getParamInfo().getRightScale();
        }
        else{
            return 0;
        }
    }

    // 查询正在adjust的耳环模板标识
    @Override
    public String getCurrentTemplateIdentity() {
        APLMakeupTwiceAccessoryItem currentItem = this.getCurrentAccessoryMakeupItem();
        return currentItem.getTemplateIdentity();
    }

    // 获取正在adjust的耳环最终显示图结果
    @Override
    public RawImage getDisplayImageResultNoWait() {
        if (m_imgRecyclerDelegate != null)
        {
            // With a recycler delegate, the image shown is whatever getPerfectResult returns for
            // the current result.
            return m_imgRecyclerDelegate.getPerfectResult(m_displayImageResult);
        }
        else
        {
            return m_displayImageResult;
        }
    }

    @Override
    public RawImage getDisplaySrcImage() {
        return m_displayImageSrc;
    }

    @Override
    public Bitmap getOriginalEarringImage() {
        return this.earringImage;
    }

    // 查询当前耳环adjust的区域原始矩形，使用默认参数的绘制matrix
    @Override
    public RectF getOriginalRect(APLMakeupPublic.APLEarringAreaType type) {
        APLEarringEngine eEngine = APLEarringEngine.createEarringEngine();
        APLEarringInfo eInfo = this.eInfo;
        APLMakeupTwiceAccessoryItem currentItem = this.getCurrentAccessoryMakeupItem();

        RectF rect = new RectF(0,0, earringImage.getWidth(), earringImage.getHeight());
        if (type == APLMakeupPublic.APLEarringAreaType.LEFT) {
            eEngine.getEarringMatrix(eInfo.getLeftEarringAnchor(),
                    APLMakeupParamInfo.DFScale,
                    APLMakeupParamInfo.DFAngle,
                    APLPoint.createWith(APLMakeupParamInfo.DFMOffsetX, APLMakeupParamInfo.DFMOffsetY),
                    eInfo.getCheekWidth(),
                    currentItem.getParamInfo().getStandardPaintSize(),
                    APLPoint.createWith(earringImage.getWidth(),earringImage.getHeight())).mapRect(rect);
        }else if (type == APLMakeupPublic.APLEarringAreaType.RIGHT){
            eEngine.getEarringMatrix(eInfo.getRightEarringAnchor(),
                    APLMakeupParamInfo.DFScale,
                    APLMakeupParamInfo.DFAngle,
                    APLPoint.createWith(APLMakeupParamInfo.DFMOffsetX, APLMakeupParamInfo.DFMOffsetY),
                    eInfo.getCheekWidth(),
                    currentItem.getParamInfo().getStandardPaintSize(),
                    APLPoint.createWith(earringImage.getWidth(),earringImage.getHeight())).mapRect(rect);
        }
        return new RectF(rect);
    }

    // 获取当前耳环adjust算法结果
    @Override
    public RawImage getPureImageResultNoWait() {
        // Returns the raw render target without going through the recycler delegate; adjust may
        // have set it to null.
        return m_displayImageResult;
    }

    // 耳环adjust操作导致的变换可进行undo/redo管理
    @Override
    public APLUndoRedo getUndoRedo()
    {
        // Also creates the manager on first call, taking the base state from the current item.
        return this.getUndoRedoMgr();
    }

    // 隐藏(显示)当前耳环图片
    @Override
    public boolean hide(APLMakeupPublic.APLEarringAreaType type, boolean hide)
    {
        // Any type other than LEFT or RIGHT changes both sides; each call adds one undo step and
        // re-renders synchronously, and the result is always true.
        APLEarringActionInfo currentEditInfo = (APLEarringActionInfo)this.getUndoRedoMgr().getCurrentActionInfo();
        APLEarringActionInfo actionInfo;

        APLMakeupTwiceAccessoryParamInfo infoClone = currentEditInfo.getParamInfo();
        if (type == APLMakeupPublic.APLEarringAreaType.LEFT) {
            // The stored flag is the inverse of the argument: hide=true saves visible=false.
            infoClone = infoClone.cloneWithLeftVisible(!hide);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }else if (type == APLMakeupPublic.APLEarringAreaType.RIGHT)
        {
            infoClone = infoClone.cloneWithRightVisible(!hide);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }else
        {
            infoClone = infoClone.cloneWithLeftVisible(!hide);
            infoClone = infoClone.cloneWithRightVisible(!hide);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }

        this.getUndoRedoMgr().pushActionInfo(actionInfo);
        this.startProcessMakeupWithMakeDirty();

        return true;
    }

    // 判断当前session是否被关闭
    @Override
    public boolean isClosed() {
        return m_sessionClosed;
    }

    // 查询当前上妆目标是不是普通模板
    @Override
    public boolean isNormalTemplate()
    {
        APLMakeupTwiceAccessoryItem makeupItem = getCurrentAccessoryMakeupItem();
        return makeupItem.isNormalTemplate();
    }

    /**
     * The manager has already moved its current action, so rendering again from
     * getCurEarringActionInfo shows the undone or redone state.
     */
    @Override
    public void redoWithCurActionInfo(APLUndoRedoMgr undoRedoMgr, APLUndoRedoMgr.APLUndoActionInfo refreshActionInfo, APLUndoRedoMgr.APLUndoActionInfo targetActionInfo, boolean removeDirty) {
        // 重新启动上妆
        this.startProcessMakeupWithMakeDirty();
    }

    @Override
    public void resetWithCurActionInfo(APLUndoRedoMgr undoRedoMgr, APLUndoRedoMgr.APLUndoActionInfo actionInfo) {
        // 重新启动上妆
        this.startProcessMakeupWithMakeDirty();
    }

    // 撤销本次流程
    @Override
    public void rollback() {
        // Closes the session without calling the param receiver, so no edit reaches the caller;
        // the display result is recycled here and releaseRef then frees the rest.
        m_sessionClosed=true;

        if (m_imgRecyclerDelegate != null) {
            if (m_displayImageResult != null) {
                m_imgRecyclerDelegate.recycleImage(m_displayImageResult);
            }
        }
        this.releaseUndoData();
        this.releaseRef();
    }

    // 旋转当前耳环
    @Override
    public boolean rotate(APLMakeupPublic.APLEarringAreaType type, float rotate)
    {
        // Rotation adds to the stored angle: a left angle of 10 rotated by 5 becomes 15; other
        // types rotate both sides by the same amount.
        APLEarringActionInfo currentEditInfo = (APLEarringActionInfo)this.getUndoRedoMgr().getCurrentActionInfo();

        APLEarringActionInfo actionInfo = null;
        APLMakeupTwiceAccessoryParamInfo infoClone = currentEditInfo.getParamInfo();
        if (type == APLMakeupPublic.APLEarringAreaType.LEFT) {
            infoClone = infoClone.cloneWithAngle(infoClone.getAngel() + rotate);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }else if (type == APLMakeupPublic.APLEarringAreaType.RIGHT){
            infoClone = infoClone.cloneWithRightAngle(infoClone.getRightAngle() + rotate);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }else{
            infoClone = infoClone.cloneWithAngle(infoClone.getAngel() + rotate);
            infoClone = infoClone.cloneWithRightAngle(infoClone.getRightAngle() + rotate);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }
        this.getUndoRedoMgr().pushActionInfo(actionInfo);
        this.startProcessMakeupWithMakeDirty();

        return true;
    }

    @Override
    public boolean rotate(APLMakeupPublic.APLEarringAreaType type, float rotate, float scale) {
        // Angles add and scales multiply, all in one undo step: angle 10 and scale 1.2 with rotate
        // 5 and scale 0.5 give angle 15 and scale 0.6.
        APLEarringActionInfo currentEditInfo = (APLEarringActionInfo)this.getUndoRedoMgr().getCurrentActionInfo();

        APLEarringActionInfo actionInfo = null;
        APLMakeupTwiceAccessoryParamInfo infoClone = currentEditInfo.getParamInfo();

        if (type == APLMakeupPublic.APLEarringAreaType.LEFT) {
            infoClone = infoClone.cloneWithAngle(infoClone.getAngel() + rotate);
            infoClone = infoClone.cloneWithScale(infoClone.getScale() * scale);

        }else if (type == APLMakeupPublic.APLEarringAreaType.RIGHT){
            infoClone = infoClone.cloneWithRightAngle(infoClone.getRightAngle() + rotate);
            infoClone = infoClone.cloneWithRightScale(infoClone.getRightScale()* scale);

        }else {
            infoClone = infoClone.cloneWithAngle(infoClone.getAngel() + rotate);
            infoClone = infoClone.cloneWithScale(infoClone.getScale() * scale);
            infoClone = infoClone.cloneWithRightAngle(infoClone.getRightAngle() + rotate);
            infoClone = infoClone.cloneWithRightScale(infoClone.getRightScale() * scale);
        }
        actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);

        this.getUndoRedoMgr().pushActionInfo(actionInfo);
        this.startProcessMakeupWithMakeDirty();

        return true;
    }

    // 缩放当前耳环
    @Override
    public boolean scale(APLMakeupPublic.APLEarringAreaType type, float scale)
    {
        // Scale multiplies, so repeated calls compound: 1.0 scaled by 1.1 twice gives 1.21, and a
        // factor of 0 leaves the scale at 0 for every later call.
        APLEarringActionInfo currentEditInfo = (APLEarringActionInfo)this.getUndoRedoMgr().getCurrentActionInfo();
        APLEarringActionInfo actionInfo   = null;
        APLMakeupTwiceAccessoryParamInfo infoClone = currentEditInfo.getParamInfo();

        if (type == APLMakeupPublic.APLEarringAreaType.LEFT) {
            infoClone = infoClone.cloneWithScale(infoClone.getScale() * scale);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }else if (type == APLMakeupPublic.APLEarringAreaType.RIGHT){
            infoClone = infoClone.cloneWithRightScale(infoClone.getRightScale()* scale);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }else{
            infoClone = infoClone.cloneWithScale(infoClone.getScale() * scale);
            infoClone = infoClone.cloneWithRightScale(infoClone.getRightScale() * scale);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }

        this.getUndoRedoMgr().pushActionInfo(actionInfo);
        this.startProcessMakeupWithMakeDirty();

        return true;
    }

    @Override
    public void setDelegate(APLMakeupPublic.APLMakeupFaceEditSessionDelegate delegate)
    {
        m_delegate = new WeakReference<APLMakeupPublic.APLMakeupFaceEditSessionDelegate>(delegate);
    }

    public void setParamReceiver(APLMakeupEarringAdjustSessionImplParamReceiver paramReceiver) {
        m_paramReceiver = new WeakReference<APLMakeupEarringAdjustSessionImplParamReceiver>(paramReceiver);
    }

    // 移动放置当前耳环
    @Override
    public boolean translate(APLMakeupPublic.APLEarringAreaType type,float x, float y) {
        // Offsets add to the stored ones: left offset (3,4) moved by (2,-1) becomes (5,3); other
        // types move both sides by the same delta.
        APLEarringActionInfo currentEditInfo = (APLEarringActionInfo)this.getUndoRedoMgr().getCurrentActionInfo();
        APLEarringActionInfo actionInfo = null;
        APLMakeupTwiceAccessoryParamInfo infoClone = currentEditInfo.getParamInfo();
        if (type == APLMakeupPublic.APLEarringAreaType.LEFT) {
            infoClone = infoClone.cloneWithOffset(infoClone.getOffsetX()+x,infoClone.getOffsetY()+y);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }else if (type == APLMakeupPublic.APLEarringAreaType.RIGHT){
            infoClone = infoClone.cloneWithRightOffset(infoClone.getROffsetX()+x, infoClone.getROffsetY()+y);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }else{
            infoClone = infoClone.cloneWithOffset(infoClone.getOffsetX()+x,infoClone.getOffsetY()+y);
            infoClone = infoClone.cloneWithRightOffset(infoClone.getROffsetX()+x, infoClone.getROffsetY()+y);
            actionInfo = currentEditInfo.cloneWithParamInfo(infoClone);
        }
        this.getUndoRedoMgr().pushActionInfo(actionInfo);
        this.startProcessMakeupWithMakeDirty();

        return true;
    }

    /**
     * Same as redo: render again from the manager's new current action.
     */
    @Override
    public void undoWithCurActionInfo(APLUndoRedoMgr undoRedoMgr, APLUndoRedoMgr.APLUndoActionInfo refreshActionInfo, APLUndoRedoMgr.APLUndoActionInfo targetActionInfo, boolean removeDirty) {
        // 重新启动上妆
        this.startProcessMakeupWithMakeDirty();
    }

    // 把当前调节结果交给参数接收方
    private void adjust()
    {
        // Hands over only when the state differs from the base and the receiver is still alive;
        // otherwise nothing is reported.
        APLEarringActionInfo actionInfo = this.getCurEarringActionInfo();
        if (this.isEditInfoChanged() && actionInfo != null)
        {
            APLMakeupEarringAdjustSessionImplParamReceiver paramReceiver = paramReceiver();
            if (paramReceiver != null)
            {
                // Different versions mean the display result comes from an older edit, so it is
                // recycled and dropped instead of being left looking current.
                if (m_dirtyChangeVersion.curVersion() != m_dispResultChangeVersion.curVersion()) {
                    if (m_imgRecyclerDelegate != null && m_displayImageResult != null) {
                        m_imgRecyclerDelegate.recycleImage(m_displayImageResult);
                    }
                    m_displayImageResult = null;
                }

                // The receiver gets the current item cloned with the final edited parameters, and
                // the stored item is left unchanged.
                APLMakeupTwiceAccessoryItem itemTobeLast = this.getCurrentAccessoryMakeupItem().cloneWithParamInfo(actionInfo.getParamInfo());
                paramReceiver.doAdjustEarring(this, itemTobeLast);
            }
        }
    }

    private void startProcessMakeupWithMakeDirty()
    {
        // Once releaseRef has deprecated the dirty version, undo, redo and edit calls no longer
        // render.
        if (!m_dirtyChangeVersion.isDeprecated() )
        {
            // 状态改成脏
            m_dirtyChangeVersion.increaseVersion();
            this.notifyBeginProcess();
            this.startMakeupDispImageTask();
            // Rendering is synchronous, so copying the dirty version here makes the two versions
            // equal again before the end notification.
            m_dispResultChangeVersion = m_dirtyChangeVersion.copy();
            this.notifyEndProcess();
        }
    }

    private void startMakeupDispImageTask()
    {
        // Local copies of eInfo and the current action keep one consistent state for the whole
        // render.
        APLEarringInfo eInfo = this.eInfo;
        APLEarringActionInfo actionInfo = this.getCurEarringActionInfo();

        // Skips rendering when no anchors were found, the session is closed or its references are
        // released; the display result then keeps its previous image.
        if(eInfo != null && !m_sessionClosed && this.m_processParamInfo != null)
        {
            APLEarringEngine eEngine = APLEarringEngine.createEarringEngine();
            if(eEngine == null)
            {
                return;
            }
            // 左右耳坐标系
            Matrix leftMatrix = eEngine.getEarringMatrix(eInfo.getLeftEarringAnchor(),
                    actionInfo.getParamInfo().getScale(),
                    actionInfo.getParamInfo().getAngel(),
                    APLPoint.createWith(actionInfo.getParamInfo().getOffsetX(), actionInfo.getParamInfo().getOffsetY()),
                    eInfo.getCheekWidth(),
                    actionInfo.getParamInfo().getStandardPaintSize(),
                    APLPoint.createWith(earringImage.getWidth(), earringImage.getHeight()));
            Matrix rightMatrix = eEngine.getEarringMatrix(eInfo.getRightEarringAnchor(),
                    actionInfo.getParamInfo().getRightScale(),
                    actionInfo.getParamInfo().getRightAngle(),
                    APLPoint.createWith(actionInfo.getParamInfo().getROffsetX(), actionInfo.getParamInfo().getROffsetY()),
                    eInfo.getCheekWidth(),
                    actionInfo.getParamInfo().getStandardPaintSize(),
                    APLPoint.createWith(earringImage.getWidth(), earringImage.getHeight()));

            // 显示隐藏标记
            boolean leftVisible = actionInfo.getParamInfo().getLeftVisible();
            boolean rightVisible = actionInfo.getParamInfo().getRightVisible();

            // 渲染
            Bitmap template = earringImage;

            // Each render starts from the display source, not the last result, so earrings from
            // earlier edits are not drawn again on top.
            Bitmap displayImageSrciOS = m_displayImageSrc.resample2JavaBmp(null);

            Bitmap resultBitmap = eEngine.renderEarring(displayImageSrciOS, template, leftMatrix, rightMatrix, leftVisible, rightVisible);

            // 渲染结果填入 m_displayImageResult
            m_displayImageResult.copyBitmap(resultBitmap);
            displayImageSrciOS.recycle();
            // The engine may return its input bitmap as the result, and this check keeps that
            // bitmap from being recycled twice.
            if (resultBitmap != displayImageSrciOS)
            {
                resultBitmap.recycle();
            }

        }
    }

    /**
     * Called from adjust with the session and the item that should become final; it is only
     * reached through commit or doAdjust.
     */
    public  interface  APLMakeupEarringAdjustSessionImplParamReceiver
    {
        void doAdjustEarring(APLMakeupEarringAdjustSessionImpl session, APLMakeupTwiceAccessoryItem makeupItemToBeLast);
    }
}
