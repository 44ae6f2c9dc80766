/*
 * Runs an editing session in which a hair accessory mask is placed on a face image and then moved,
 * rotated and scaled, with every edit kept as an undoable step. createWith loads the accessory
 * template and fits it to the face outline, giving a base rectangle, angle and scale. Each edit
 * pushes a new action to the undo manager and then re-renders the mask over the display source
 * into one reusable result image. Two version counters, dirty and displayed, track whether that
 * result matches the latest edit. commit hands the adjusted item to a weakly held receiver and
 * frees the images, while rollback frees them without applying anything.
 */
package arcsoft.pssg.aplmakeupprocess.session.HairDecoration;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLHairDecorationParameter;
import arcsoft.pssg.aplmakeupprocess.APLUndoRedo;
import arcsoft.pssg.aplmakeupprocess.APLUndoRedoMgr;
import arcsoft.pssg.aplmakeupprocess.APLUndoRedoMgr.APLUndoActionInfo;
import arcsoft.pssg.aplmakeupprocess.APLUndoRedoMgr.APLUndoRedoDelegate;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLMakeupFaceEditSessionDelegate;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLMakeupHairDecorationAdjustSession;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLProcessResultType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.ImageResultCallback;
import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject.APLLRUCacheItemTextureStick2Template;
import arcsoft.pssg.aplmakeupprocess.info.APLChangeVersion;
import arcsoft.pssg.aplmakeupprocess.info.APLMidResultInfo.APLMidResultInfoProvider;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupSingleAccessoryItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo.APLMakeupParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLMakeupProcessMgr;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessSourceDirtyChecker;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStep.APLMakeupProcessEngineProvider;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepHairDecoration;
import arcsoft.pssg.aplmakeupprocess.session.APLProcessRunningSession;
import arcsoft.pssg.aplmakeupprocess.session.MakeupImgRecyclerDelegate;
import arcsoft.pssg.aplmakeupprocess.tool.APLAffineImageHelper;
import arcsoft.pssg.aplmakeupprocess.tool.APLFaceDecorationHelper;
import arcsoft.pssg.aplmakeupprocess.tool.APLImageRenderHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import static arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLProcessResultType.APLProcessResultType_Fail;
import static arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLProcessResultType.APLProcessResultType_Success;

/**
 * Also acts as the undo manager's delegate, so undo, redo and reset each trigger a fresh render
 * from the action that is current afterwards.
 */
public class APLMakeupHairDecorationAdjustSessionImpl implements APLMakeupHairDecorationAdjustSession,APLUndoRedoDelegate {

    /**
     * Passed on to the shared process manager when the source is rebuilt without the accessory;
     * set to null on release.
     */
    private APLMakeupProcessEngineProvider  m_processEngineProvider ;
    private APLMidResultInfoProvider        m_midResultInfoProvider ;

    /**
     * Supplies the current face's makeup item, outline and roll angle, and the original source
     * image; becomes null on release, which finalize uses as the sign that release already ran.
     */
    private APLProcessParamInfo     m_processParamInfo;

    /**
     * Created only when first used, through getUndoRedoMgr; read it through that method rather
     * than directly.
     */
    private APLUndoRedoMgr      m_undoRedoMgr;
    /**
     * Tracks begin/end of processing so the delegate hears only the calls that enterProcess and
     * leaveProcess report as transitions.
     */
    private APLProcessRunningSession    m_processRunningSession;
    /**
     * Held weakly so the session does not keep the listener alive; getDelegate returns null once
     * it has been collected.
     */
    private WeakReference<APLMakeupFaceEditSessionDelegate> m_delegate;
    /**
     * Weak like the delegate; adjust does nothing if the receiver has been collected.
     */
    private WeakReference<APLMakeupHairDecorationAdjustSessionImplParamReceiver> m_paramReceiver;


    /**
     * Version that the shown display result reflects; it is equal to the dirty version when the
     * preview is up to date.
     */
    private APLChangeVersion        m_dispResultChangeVersion ;
    /**
     * Bumped before every render or rebuild; marked deprecated on release, after which edits and
     * rebuilds return early.
     */
    private APLChangeVersion        m_dirtyChangeVersion ;
    private RawImage            m_displayImageResult ;  //为了性能考虑，这里就用一张Image对象，编辑的时候就不生成新的ImageGenerator了，只copy Bitmap
    private RawImage            m_displayImageSrc;     //显示的原始图，如果做了去除发饰的处理，则是去除后的图。

    /**
     * Undo history capacity; must be set before the lazy undo manager is built, which createWith
     * guarantees.
     */
    private int                 m_maxUndoStep;

    /**
     * Set by commit or rollback; stops further renders and makes a second commit a no-op.
     */
    private boolean         m_sessionClosed ;

    private MakeupImgRecyclerDelegate m_imgRecyclerDelegate ;

    // data
    private Bitmap  maskImage;
    /**
     * Base rotation taken from the face roll with its sign flipped; user rotation is added on top.
     */
    private float   oriAngle;
    /**
     * Mask rectangle after fitting to the face, centered on the fitted corners and sized by
     * oriScale.
     */
    private Rect    oriMaskRect;
    /**
     * Fit scale from template space to image space; user scale is applied on top of it in the
     * render matrix.
     */
    private float   oriScale;
    /**
     * Fit parameters mapping template feature points to the face's standard points.
     */
    private ArrayList<Float>    affineMat;


    /**
     * Returns null without a parameter info; otherwise builds a session whose display result
     * starts as a copy of the source. If template loading fails the session is still returned, but
     * with no mask, so renders do nothing and the rectangle getters must not be used.
     */
    public static APLMakeupHairDecorationAdjustSessionImpl createWith(APLMakeupProcessEngineProvider processEngineProvider,
                                                                    APLMidResultInfoProvider midResultInfoProvider,
                                                                    APLProcessParamInfo processParamInfo,
                                                                    MakeupImgRecyclerDelegate imgRecycler) {
        if(processParamInfo == null)
            return null;

        APLMakeupHairDecorationAdjustSessionImpl  retSess = new  APLMakeupHairDecorationAdjustSessionImpl();

        retSess. m_processEngineProvider = processEngineProvider;
        retSess. m_processParamInfo = processParamInfo;
        retSess. m_imgRecyclerDelegate= imgRecycler;
        retSess.m_midResultInfoProvider = midResultInfoProvider;

        retSess.m_displayImageSrc = retSess.m_processParamInfo.sourceReferImageModel();
        retSess.m_dirtyChangeVersion = new APLChangeVersion();
        // Starting both versions equal marks the initial display result as current.
        retSess.m_dispResultChangeVersion = retSess.m_dirtyChangeVersion.copy();
        // A separate copy, so later renders can overwrite the result buffer without touching the
        // source.
        retSess.m_displayImageResult = retSess.m_displayImageSrc.cloneRawImg();

        retSess.m_processRunningSession = new APLProcessRunningSession();
        retSess.m_maxUndoStep = 30;

        // data
        retSess.loadHairDecorationInfo();

        return retSess;
    }


    /**
     * The cast holds because the initial action and every pushed action in this class are
     * APLSingleDecorationActionInfo.
     */
    private APLSingleDecorationActionInfo getCurHairDecorationActionInfo(){
        return (APLSingleDecorationActionInfo)getUndoRedoMgr().getCurrentActionInfo();
    }

    private APLMakeupSingleAccessoryItem getCurrentAccesoryMakeupItem(){
        // Looks up the hair decoration item of the current face; getUndoRedoMgr tolerates a null
        // result, other callers dereference it directly.
        return (APLMakeupSingleAccessoryItem)m_processParamInfo.getCurFaceMakeupInfo().getMakeupItemByItemType(APLMakeupItemType.APLMakeupItemType_HairDecoration) ;
    }

    private APLMakeupFaceEditSessionDelegate getDelegate(){
        if(m_delegate != null){
            return m_delegate.get() ;
        }
        return null ;
    }

    private APLMakeupHairDecorationAdjustSessionImplParamReceiver paramReceiver(){
        if(m_paramReceiver != null){
            return m_paramReceiver.get() ;
        }
        return null ;
    }


    /**
     * Also registers this session as delegate so undo, redo and reset call back into the render
     * path.
     */
    private APLUndoRedoMgr getUndoRedoMgr(){
        if(m_undoRedoMgr == null){
            APLMakeupSingleAccessoryItem accessoryItem = getCurrentAccesoryMakeupItem() ;
            APLMakeupParamInfo paramInfo = (accessoryItem!=null && accessoryItem.isNormalTemplate())? accessoryItem.getParamInfo() : APLMakeupParamInfo.createWithDefualtParam() ;
            APLSingleDecorationActionInfo actionInfo = APLSingleDecorationActionInfo.createWith(paramInfo) ;
            // Built lazily. The first action holds the item's parameters only for a normal
            // template, otherwise default parameters. Capacity is m_maxUndoStep actions.
            m_undoRedoMgr = APLUndoRedoMgr.createWith(actionInfo,m_maxUndoStep) ;
            m_undoRedoMgr.setDelegate(this);
        }
        return m_undoRedoMgr ;
    }

    /**
     * Uses the manager's ability to reset as the test for whether any edit has been made since the
     * initial action.
     */
    private boolean isEditInfoChanged(){
        APLUndoRedoMgr undoRedoMgr = getUndoRedoMgr() ;
        return undoRedoMgr.canReset() ;
    }


    //------------data code----------

    private void loadHairDecorationInfo(){
        APLMakeupSingleAccessoryItem itemInfo = getCurrentAccesoryMakeupItem();
        String templateIdentity = itemInfo.getTemplateIdentity();
        //load template from cache
        APLLRUCacheItemTextureStick2Template template = APLProcessParamDataCache.sharedInstance().loadHairDecorationTemplateDataByTemplateIdentity(templateIdentity , null);
        // Any missing part leaves every placement field and the mask unset; the assert only flags
        // this in debug builds.
        if (template == null || template.configData() == null || template.maskImageModel() == null ||
                template.templateImageModel() == null) {
            DebugAssert.debug_NSParameterAssert(false);
            return;
        }
        APLHairDecorationParameter hairDecorationParameter = APLHairDecorationParameter
                .createWith(template.configData(), template.templateImageModel(),
                        template.maskImageModel());
        if (hairDecorationParameter == null) {
            return;
        }
        Rect maskRect = hairDecorationParameter.getMaskRect();
        // The fit needs a non-empty rectangle, which also keeps the scale divisions below from
        // dividing by zero, and exactly eight template feature points.
        if (maskRect.isEmpty() || hairDecorationParameter.getFeaturePoints().length != 8) {
            return;
        }
        int width = hairDecorationParameter.getTemplateImage().imageWidth();
        int height = hairDecorationParameter.getTemplateImage().imageHeight();
        // Scratch buffer the size of the template image, filled by the combine call below.
        RawImage rawImage = RawImage.createBy(width, height, 18);
        if (rawImage == null) {
            return;
        }
        // Merges the color template and gray mask into one image; on failure the native buffer is
        // freed before returning.
        boolean combine = rawImage.combine2RGBAImageOfBGRImageAndGrayImage(hairDecorationParameter.getTemplateImage(),
                hairDecorationParameter.getMaskImage());
        if (!combine) {
            rawImage.destroyData();
            return;
        }
        // Crops the combined image to the mask rectangle as a Java bitmap; the native buffer is
        // freed whether or not this succeeds.
        Bitmap maskBmp = rawImage.resample2JavaBmp(width, height, maskRect);
        rawImage.destroyData();
        if (maskBmp == null) {
            return;
        }
        ArrayList<Point> faceOutlinePoint = APLProcessStepHairDecoration.convertHairDecorationPoint(m_processParamInfo
                .getCurFaceMakeupInfo().faceOutline().getAllIntKeyPoints());
        ArrayList<Point> maskFeaturePoint = APLProcessStepHairDecoration.convertHairDecorationPoint(hairDecorationParameter.getFeaturePoints());
        ArrayList<Point> affineFeaturePoint = APLFaceDecorationHelper.getHairDecorationStandardPts(faceOutlinePoint);
        // Fits parameters that carry the eight template points onto standard points derived from
        // the face outline.
        ArrayList<Float> affineMat = APLAffineImageHelper.caculateRLSParam(maskFeaturePoint, affineFeaturePoint);
        // Only the two opposite corners of the mask rectangle are mapped; the fitted rectangle is
        // built from them.
        Point affineLeftTop = APLAffineImageHelper
                .affineCenterPointRLSParam(affineMat, new Point(maskRect.left, maskRect.top));
        Point affineRightBottom = APLAffineImageHelper
                .affineCenterPointRLSParam(affineMat, new Point(maskRect.right, maskRect.bottom));
        Rect affineMaskRect = new Rect(affineLeftTop.x, affineLeftTop.y, affineRightBottom.x, affineRightBottom.y);
        float angle = m_processParamInfo.getCurFaceParamInfo().faceModel().getmRoll() * -1;
        // abs is taken because the mapped corners may swap order. Example: a 100x50 mask fitted to
        // 120x70 gives ratios 1.2 and 1.4.
        float width2AffineWidthScale = Math.abs(affineMaskRect.width()) /(float)maskRect.width();
        float height2AffineHeightScale = Math.abs(affineMaskRect.height()) /(float)maskRect.height();
        float scaleMax =  Math.max(width2AffineWidthScale, height2AffineHeightScale);
        float scaleMin = Math.min(width2AffineWidthScale, height2AffineHeightScale);
        // The average of the two ratios is used, so 1.2 and 1.4 give a uniform scale of 1.3,
        // keeping the mask's aspect ratio.
        float scale = (scaleMax + scaleMin) * 0.5f;
        // Re-centers the rectangle on the fitted center at mask size times scale: center (300,200)
        // with 100x50 and 1.3 gives left 235, top 167, right 365, bottom 232 after int truncation.
        int affineMaskRectLeft = (int)(affineMaskRect.centerX() - (maskRect.width() * scale)/2f);
        int affineMaskRectTop = (int)(affineMaskRect.centerY() - (maskRect.height() * scale)/2f);
        int affineMaskRectRight = (int)(affineMaskRect.centerX() + (maskRect.width() * scale)/2f);
        int affineMaskRectBottom  = (int)(affineMaskRect.centerY()+ (maskRect.height() * scale)/2f);
        Rect centerRotateMaskRect = new Rect(affineMaskRectLeft, affineMaskRectTop, affineMaskRectRight, affineMaskRectBottom);

        // Fields are assigned only after every step succeeds, so any early return leaves them all
        // unset.
        oriAngle = angle;
        oriMaskRect = centerRotateMaskRect;
        oriScale = scale;
        this.affineMat = affineMat;

        this.maskImage = maskBmp;
    }

    private void notifyBeginProcess(){
        // The delegate is told only when enterProcess reports a transition, and only if it is
        // still alive.
        if(m_processRunningSession.enterProcess()){
            APLMakeupFaceEditSessionDelegate delegate = getDelegate() ;
            if(delegate != null){
                delegate.beginProccessOfMakeupFaceEditSession(this);
            }
        }
    }

    private void notifyEndProcess(){
        if(m_processRunningSession.leaveProcess()){
            APLMakeupFaceEditSessionDelegate delegate = getDelegate() ;
            if(delegate != null) {
                delegate.endProccessOfMakeupFaceEditSession(this);
            }
        }
    }

    /**
     * Rebuilds the display source with the accessory removed by running the full makeup pipeline
     * on a clone whose item uses the empty template. The completion is called at once with Fail
     * and null after release, otherwise from the process manager's callback.
     */
    public void constructSrcImageWithoutHairDecoration(final ImageResultCallback completion){
        if(m_dirtyChangeVersion.isDeprecated()){
            completion.completion(APLProcessResultType_Fail, null);
            return;
        }
        // Bumping first gives the checker a newer dirty version than the displayed one; it is told
        // to check both at the start of processing.
        m_dirtyChangeVersion.increaseVersion() ;

        APLMakeupSingleAccessoryItem accessoryItem = getCurrentAccesoryMakeupItem() ;
        APLMakeupItem item = accessoryItem.cloneWithTemplateIdentity(accessoryItem.getEmptyTemplateIdentity());
        APLProcessParamInfo processParamInfo = m_processParamInfo.cloneWithReplaceCurFaceMakeupItem(item,item.itemType());
        APLProcessSourceDirtyChecker checker = APLProcessSourceDirtyChecker.createWith(m_dirtyChangeVersion, m_dispResultChangeVersion) ;
        checker.setCheckAtProccessBeginning(true);
        RecycleRawImgMgr imgRecyclerProvider = (m_imgRecyclerDelegate==null)?null:m_imgRecyclerDelegate.getImgRecyclerProvider() ;
        APLMakeupProcessMgr makeupProcessMgr = APLMakeupProcessMgr.sharedInstance();

        makeupProcessMgr.startMakeupWith(
                m_displayImageSrc, imgRecyclerProvider,
                m_processEngineProvider, processParamInfo, m_midResultInfoProvider, checker,
                new APLMakeupProcessMgr.MakeupResultListener() {
                    @Override
                    public void completion(APLProcessResultType resultType, RawImage imgResult, APLProcessSourceDirtyChecker checker) {
                        // The displayed version catches up with the dirty one whatever the
                        // outcome.
                        m_dispResultChangeVersion.updateChangeVersion(m_dirtyChangeVersion);
                        if(resultType == APLProcessResultType_Success && imgResult !=null ) {
                            // The previous source is recycled only if it is not the original
                            // reference image owned by the parameter info.
                            if(m_imgRecyclerDelegate != null && m_processParamInfo != null
                                    && m_displayImageSrc != m_processParamInfo.sourceReferImageModel()){
                                m_imgRecyclerDelegate.recycleImage(m_displayImageSrc) ;
                            }
                            m_displayImageSrc = imgResult ;
                        }

                        // completion
                        if(completion != null){
                            // When no image came back, the caller receives the current source
                            // instead of null.
                            completion.completion(resultType, imgResult==null? m_displayImageSrc:imgResult);
                        }

                    }
                });
    }

    /**
     * Drops the undo history's references; safe to call before the manager was ever built.
     */
    private void releaseUndoData(){
        if(m_undoRedoMgr != null){
            m_undoRedoMgr.clearAllRef();
        }
    }

    /**
     * Frees what the session owns: the mask bitmap, the result buffer and the source only when it
     * differs from the original reference. Deprecating the dirty version stops later edits and
     * rebuilds, and nulling m_processParamInfo tells finalize the release already ran.
     */
    private void releaseRef(){
        if(maskImage != null && !maskImage.isRecycled()){
            maskImage.recycle();
            maskImage = null;
        }
        if(m_imgRecyclerDelegate != null){
            m_imgRecyclerDelegate.recycleImage(m_displayImageResult);
        }
        RawImage sourceReferImageModel = m_processParamInfo.sourceReferImageModel() ;
        if(m_imgRecyclerDelegate != null && sourceReferImageModel != m_displayImageSrc){
            m_imgRecyclerDelegate.recycleImage(m_displayImageSrc) ;
        }

        m_dirtyChangeVersion.markDeprecated();

        m_processEngineProvider = null ;

        m_processParamInfo = null;

        m_displayImageSrc = null ;
        m_displayImageResult = null ;
        m_imgRecyclerDelegate = null ;
        m_midResultInfoProvider = null ;
    }


    //------------delegate code----------
    @Override
    public void resetWithCurActionInfo(APLUndoRedoMgr undoRedoMgr, APLUndoActionInfo curActionInfo){

        startProcessMakeupWithMakeDirty() ;
    }

    @Override
    public void redoWithCurActionInfo(APLUndoRedoMgr undoRedoMgr, APLUndoActionInfo curActionInfo, APLUndoActionInfo preActionInfo, boolean canKeepChange){

        startProcessMakeupWithMakeDirty();
    }

    @Override
    public void undoWithCurActionInfo(APLUndoRedoMgr undoRedoMgr, APLUndoActionInfo curActionInfo, APLUndoActionInfo afterActionInfo, boolean canKeepChange){

        startProcessMakeupWithMakeDirty();
    }


    //------------process step code----------

    private void startMakeupDispImageTask(){
        if(maskImage == null){
            return;
        }
        if(m_sessionClosed){
            return;
        }
        if(m_processParamInfo == null){
            return;
        }
        Bitmap oriBmp = m_displayImageSrc.resample2JavaBmp(null);
        if(oriBmp == null){
            return ;
        }
        APLSingleDecorationActionInfo curActionInfo = getCurHairDecorationActionInfo();
        // The final angle is the fitted base angle plus the user's accumulated rotation; offsets
        // are truncated to whole pixels.
        float angle = oriAngle + curActionInfo.getParamInfo().getAngel();
        Rect maskRect = oriMaskRect ;
        float scale = curActionInfo.getParamInfo().getScale();
        Point offset = new Point((int)curActionInfo.getParamInfo().getOffsetX(),(int)curActionInfo.getParamInfo().getOffsetY());

        // The matrix combines the fitted rectangle and scale with the user's scale, angle and
        // offset; getCurrentRect builds the same matrix so its rectangle matches what is drawn
        // here.
        Matrix matrix = APLFaceDecorationHelper.getFaceDecorationRenderMatrix(maskRect, oriScale,
                scale, angle, offset);
        Bitmap mask = Bitmap.createBitmap(maskImage);
        Bitmap result = APLImageRenderHelper.renderImage(oriBmp, mask,
                null, matrix, null,
                true, false);
        m_displayImageResult.copyBitmap(result) ;
        oriBmp.recycle();
        // The renderer may return its input bitmap, so the result is recycled only when it is a
        // different object.
        if(result != oriBmp){
            result.recycle();
        }
    }


    /**
     * Renders synchronously: bump the dirty version, notify start, render, then mark the display
     * current and notify end. Does nothing after release.
     */
    private void startProcessMakeupWithMakeDirty(){

        if(m_dirtyChangeVersion.isDeprecated()){
            return;
        }
        m_dirtyChangeVersion.increaseVersion();

        notifyBeginProcess();

        startMakeupDispImageTask();

        m_dispResultChangeVersion = m_dirtyChangeVersion.copy() ;
        notifyEndProcess() ;
    }

    /**
     * Closes and frees everything, undo history included, without handing the edits to the
     * receiver.
     */
    @Override
    public void rollback() {
        m_sessionClosed = true;
        if(m_imgRecyclerDelegate != null &&  m_displayImageResult != null ) {
            m_imgRecyclerDelegate.recycleImage(m_displayImageResult) ;
        }
        releaseUndoData() ;
        releaseRef();
    }

    /**
     * Runs at most once: applies the current edit through the receiver, then frees the images.
     * Unlike rollback it leaves the undo history to finalize.
     */
    public void commit(){
        if(m_sessionClosed){
            return;
        }
        m_sessionClosed = true;
        adjust();
        releaseRef();
    }

    //------------self code----------
    /*
     * @name Adjust(Apply) adjust info (if have no adjust info, do nothing)
     */
    public void doAdjust() {
       adjust();
    }

    /**
     * Only acts when an edit exists and the receiver is still alive; the receiver gets a clone of
     * the current item carrying the current action's parameters.
     */
    private void adjust(){
        APLSingleDecorationActionInfo curActionInfo = getCurHairDecorationActionInfo();
        boolean isModify = isEditInfoChanged() && curActionInfo != null;
        if(isModify){
            APLMakeupHairDecorationAdjustSessionImplParamReceiver paramReceiver = paramReceiver();
            if(paramReceiver != null){

                // if the displayed result is out of date, recycle it
                if(m_dirtyChangeVersion.curVersion() != m_dispResultChangeVersion.curVersion()){
                    if(m_imgRecyclerDelegate!=null && m_displayImageResult !=null ){
                        m_imgRecyclerDelegate.recycleImage(m_displayImageResult);
                    }
                    m_displayImageResult = null;
                }

                APLMakeupSingleAccessoryItem currentAccesoryMakeupItem = getCurrentAccesoryMakeupItem();
                paramReceiver.doAdjustHairDecoration(this, currentAccesoryMakeupItem.cloneWithParamInfo(curActionInfo.getParamInfo()));

            }
        }
    }

    /*
    * @name get Image Result、Src images(no wait)
    */
    public RawImage getDisplayImageResultNoWait(){
        // Goes through the recycler when one is set, otherwise returns the shared result buffer
        // directly.
        if(m_imgRecyclerDelegate!=null){
            return m_imgRecyclerDelegate.getPerfectResult(m_displayImageResult);
        }
        return m_displayImageResult;
    }

    public RawImage getDisplaySrcImage() {
        return m_displayImageSrc;
    };

    /**
     * Always the raw result buffer, bypassing the recycler; it is overwritten by the next render.
     */
    public RawImage getPureImageResultNoWait(){
        return m_displayImageResult;
    }

    /*
     * @name Undo manager + Redo manager
     */
    public APLUndoRedo getUndoRedo(){
        return getUndoRedoMgr();
    }
    //------ data getter
    public Bitmap getOriginalMaskImage(){
        // Null when template loading failed or after release.
        return maskImage;
    };
    public RectF getOriginalRect(){
        return new RectF(oriMaskRect.left, oriMaskRect.top, oriMaskRect.right, oriMaskRect.bottom);
    };
    /**
     * Maps the mask bitmap's bounds through the same matrix used for rendering; mapRect gives the
     * axis-aligned bounds, so a rotated mask yields a larger box. Requires a loaded mask and
     * fitted rectangle.
     */
    public RectF getCurrentRect(){
        APLSingleDecorationActionInfo curActionInfo = getCurHairDecorationActionInfo();
        float angle = oriAngle + curActionInfo.getParamInfo().getAngel();
        Rect maskRect = oriMaskRect ;
        float scale = curActionInfo.getParamInfo().getScale();
        Point offset = new Point((int)curActionInfo.getParamInfo().getOffsetX(),(int)curActionInfo.getParamInfo().getOffsetY());

        Matrix matrix = APLFaceDecorationHelper.getFaceDecorationRenderMatrix(maskRect, oriScale,
                scale, angle, offset);
        RectF maskRectF = new RectF(0,0,maskImage.getWidth(),maskImage.getHeight());
        matrix.mapRect(maskRectF);
        maskRectF = new RectF(maskRectF);
        return maskRectF;
    };
    public float getCurrentScale(){
        APLSingleDecorationActionInfo curActionInfo = getCurHairDecorationActionInfo();
        // Returns only the user's scale; the fitted oriScale is not included, unlike the angle
        // getter below.
        float scale = curActionInfo.getParamInfo().getScale();
        return scale;
    };
    public float getCurrentAngle(){
        APLSingleDecorationActionInfo curActionInfo = getCurHairDecorationActionInfo();
        // Includes the fitted base angle, matching the angle used for rendering.
        float angle = oriAngle + curActionInfo.getParamInfo().getAngel();
        return angle;
    };
    public boolean isClosed(){
        return m_sessionClosed;
    };

    /*
     * @name Whether template is normal template
     */
    public boolean isNormalTemplate(){
        return getCurrentAccesoryMakeupItem().isNormalTemplate();
    };
    public String getCurrentTemplateIdentity(){
        return getCurrentAccesoryMakeupItem().getTemplateIdentity();
    };

    /*
    * @name translate 平移
    * @return always true
    */
    public boolean translate(float offsetX, float offsetY){
        APLMakeupParamInfo curInfo = getCurHairDecorationActionInfo().getParamInfo();
        APLSingleDecorationActionInfo newInfo = APLSingleDecorationActionInfo.
                createWith(curInfo.cloneWithOffset(curInfo.getOffsetX()+offsetX,curInfo.getOffsetY()+offsetY));
        getUndoRedoMgr().pushActionInfo(newInfo);
        startProcessMakeupWithMakeDirty() ;
        return true;
    };

    /*
    * @name rotate 旋转
    * @param deltaAngle 旋转角增量（相对角度）
    * @return always true
    */
    public boolean rotate(float deltaAngle){
        APLMakeupParamInfo curInfo = getCurHairDecorationActionInfo().getParamInfo();
        APLSingleDecorationActionInfo newInfo = APLSingleDecorationActionInfo.
                createWith(curInfo.cloneWithAngle(curInfo.getAngel()+deltaAngle));
        getUndoRedoMgr().pushActionInfo(newInfo);
        startProcessMakeupWithMakeDirty() ;
        return true;
    };
    /*
    * @name rotate with scale 旋转并缩放
    */
    public boolean rotate(float deltaAngle, float deltaScale){
        APLMakeupParamInfo curInfo = getCurHairDecorationActionInfo().getParamInfo();
        APLSingleDecorationActionInfo newInfo = APLSingleDecorationActionInfo.
                createWith(curInfo.cloneWithAngle(curInfo.getAngel()+deltaAngle).cloneWithScale(curInfo.getScale() * deltaScale));
        getUndoRedoMgr().pushActionInfo(newInfo);
        startProcessMakeupWithMakeDirty() ;
        return true;
    };
    /*
     * @name scale 缩放
     * @param newScale 缩放倍数（乘以当前缩放值）
     * @return always true
     */
    public boolean scale(float newScale){
        APLMakeupParamInfo curInfo = getCurHairDecorationActionInfo().getParamInfo();
        APLSingleDecorationActionInfo newInfo = APLSingleDecorationActionInfo.
                createWith(curInfo.cloneWithScale(curInfo.getScale()*newScale));
        getUndoRedoMgr().pushActionInfo(newInfo);
        startProcessMakeupWithMakeDirty() ;
        return true;
    };


    /*
    * @name delegate
    */
    public void setDelegate(APLMakeupFaceEditSessionDelegate delegate){
        m_delegate = new WeakReference<APLMakeupFaceEditSessionDelegate>(delegate);
    }

    //recycle code

    @Override
    public void finalize() throws Throwable{
        releaseUndoData();
        if(m_processParamInfo != null){
            releaseRef() ;
        }
        super.finalize();
    }

    /*
    * paramReceiver
    */
    public void setParamReceiver(APLMakeupHairDecorationAdjustSessionImplParamReceiver paramReceiver){
        m_paramReceiver = new WeakReference<APLMakeupHairDecorationAdjustSessionImplParamReceiver>(paramReceiver);
    }

    /**
     * Receives the session and a clone of the hair decoration item holding the adjusted parameters
     * when adjust applies an edit.
     */
    public interface APLMakeupHairDecorationAdjustSessionImplParamReceiver {
        void doAdjustHairDecoration(APLMakeupHairDecorationAdjustSessionImpl session, APLMakeupSingleAccessoryItem adjustedParams);
    }

}
