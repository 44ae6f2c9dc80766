/*
 * Keeps one photo's background-replacement state: a source image, a result buffer of the same
 * size, an optional matting mask and a map of makeup items keyed by edit type. Edits are stored in
 * the map, and each processing pass runs APLBGProcessManager.processImage over source, mask and
 * map, writing into the result buffer. Matting runs on a worker thread that holds this object's
 * monitor and posts its completion through a Handler. Item edit sessions and the texture adjust
 * session call back into this class to store items and rerun a pass. initWith must run before
 * anything else, which the factories do, and releaseBackgroundContext frees everything.
 */
package arcsoft.pssg.aplmakeupprocess.background;

import static arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeBlur;
import static arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeColor;
import static arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeFeather;
import static arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeMatting;
import static arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeTexture;
import static arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessResultType.APLBackgroundProcessResultTypeFail;
import static arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessResultType.APLBackgroundProcessResultTypeSucess;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessResultType;
import arcsoft.pssg.aplmakeupprocess.background.adjust.APLBGTextureAdjustSessionImpl;
import arcsoft.pssg.aplmakeupprocess.background.editSession.APLBackgroundProcessColorEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.background.editSession.APLBackgroundProcessEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.background.editSession.APLBackgroundProcessIntensityEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.background.editSession.APLBackgroundProcessNormalEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.background.editSession.APLBackgroundProcessTexutureEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGColorItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGImageItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGIntensityItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMattingItem;
import arcsoft.pssg.aplmakeupprocess.background.processEngine.APLBGProcessManager;
import arcsoft.pssg.aplmakeupprocess.background.utils.APLBGImageRenderHelper;
import arcsoft.pssg.aplmakeupprocess.background.utils.APLBGRenderHelper;
import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;
import arcsoft.pssg.aplmakeupprocess.process.RecycleRawImgMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves the public session API and also acts as the delegate for item edit sessions and the
 * receiver for texture adjust parameters, so each of those paths ends in the same item map and
 * processing pass.
 */
public class APLBackgroundProcessSessionImpl implements
        APLBackgroundProcessPublic.APLBackgroundProcessSession,
        APLBackgroundProcessEditSessionImpl.APLBackgroundProcessItemEditSessionDelegate,
        APLBGTextureAdjustSessionImpl.APLBGTextureAdjustSessionImplParamReceiver {
    /**
     * Receives the result buffer after a processing pass whenever the update flag is set; it is
     * held only through a weak reference.
     */
    public interface APLBackgroundProcessResultUpdater {
        public void updateBackgroundProcessResult(RawImage rst);
    }

    //private member
    private RawImage displayImageSrc;
    /**
     * Same size as the source and overwritten in place by every pass, so callers holding it see
     * later results without getting a new object.
     */
    private RawImage displayImageResult;
    /**
     * When false, setBackgroundProcessMakeupItemWithType skips its pass and passes do not notify
     * the delegate; commit sets it back to true.
     */
    private boolean update = true;

    @Override
    public void update(boolean update) {
        this.update = update;
    }

    /**
     * Stays null until processMattingImage succeeds; its size comes from the engine, not from the
     * source image.
     */
    private RawImage mattingImage;

    /**
     * Holds one item per edit type, and putting an item replaces the one of the same type.
     */
    private HashMap<APLBackgroundProcessEditItemType, APLBGMakeupItem> makeupDict;

    private Matting engine;
    private Handler mainThreadHandler;
    private Thread processThread;
    /**
     * Left true by setBackgroundProcessMakeupItemWithType when no pass ran, which makes
     * getDisplayImageResultWithCallback run a pass before it answers.
     */
    private boolean isProcessing;
    private APLBGTextureAdjustSessionImpl ajSession;
    private boolean hasMatting;
    /**
     * Weak, so the updater must be kept alive elsewhere or notifications silently stop.
     */
    private WeakReference<APLBackgroundProcessResultUpdater> delegate;

    /**
     * Copies the source into a new result buffer so the result shows the untouched photo until the
     * first pass. The feather item added at the end means the map holds at least one entry from
     * here until releaseBackgroundContext clears it.
     */
    public void initWith(RawImage inputImg, RecycleRawImgMgr recycleRawImgMgr) {
        displayImageSrc = inputImg;
        displayImageResult = RawImage.createBy(displayImageSrc.imageWidth(), displayImageSrc.imageHeight(), 5);
        displayImageResult.copyDataFrom(displayImageSrc);
        if (null != recycleRawImgMgr) {
            recycleRawImgMgr.setBackgroundImage(displayImageResult);
        }
        mattingImage = null;
        mainThreadHandler = null;
        processThread = null;
        isProcessing = false;
        hasMatting = false;


        makeupDict = new HashMap<>();
        engine = Matting.createMatting();
        resetFeatherProcessItem();
    }

    //clear makeupDict
    private void clearMakeupParam() {
        // Only texture and color items have releaseMakeupItem called; items of other types are
        // simply dropped from the map.
        for (APLBGMakeupItem item : makeupDict.values()) {
            if (APLBackgroundProcessEditItemTypeTexture == item.getEidtItemType()) {
                APLBGImageItem prItem = (APLBGImageItem) item;
                prItem.releaseMakeupItem();
            } else if (APLBackgroundProcessEditItemTypeColor == item.getEidtItemType()) {
                APLBGColorItem prItem = (APLBGColorItem) item;
                prItem.releaseMakeupItem();
            }
        }
        makeupDict.clear();

    }

    private void createMTHandler() {
        // Handler() binds to the looper of the calling thread, so the first thread to request
        // matting decides where every later matting completion is posted.
        if (null == mainThreadHandler) {
            mainThreadHandler = new Handler();
        }
    }

    public static APLBackgroundProcessSessionImpl createSessionWith(Bitmap bitmap) {
        RawImage inputImg = RawImage.createBy(bitmap.getWidth(), bitmap.getHeight(), 17);
        inputImg.copyBitmap(bitmap);
        // Delegates to the RawImage factory, which builds a session with no recycle manager.
        return createSessionWith(inputImg);
    }


    public static APLBackgroundProcessSessionImpl createSessionWith(RawImage inputImg) {
        APLBackgroundProcessSessionImpl session = new APLBackgroundProcessSessionImpl();
        session.initWith(inputImg, null);
        return session;
    }

    public static APLBackgroundProcessSessionImpl createSessionWith(RawImage inputImg, RecycleRawImgMgr recycleRawImgMgr) {
        APLBackgroundProcessSessionImpl session = new APLBackgroundProcessSessionImpl();
        session.initWith(inputImg, recycleRawImgMgr);
        return session;
    }

    //重置羽化参数
    private void resetFeatherProcessItem() {
        // Default feather item with the flag true and intensity 20; resetParams re-adds it after
        // clearing, so feather always survives a reset.
        APLBGIntensityItem item = APLBGIntensityItem.createWithType(APLBackgroundProcessEditItemTypeFeather, true, 20);
        updateMakeupItem(item);
    }



    // only the first color or texture item found decides
    private boolean needRetainAjustSession() {
        // HashMap iteration order is not defined, so with both a color and a texture item either
        // may decide; with neither the result is false and the caller releases the adjust session.
        boolean needRetainSession = false;
        for (APLBGMakeupItem item : makeupDict.values()) {
            if (item.getEidtItemType() == APLBackgroundProcessEditItemTypeColor) {
                APLBGColorItem colorItem = (APLBGColorItem) item;
                needRetainSession = null != colorItem.getMakeupFilterMask();
                break;
            } else if (item.getEidtItemType() == APLBackgroundProcessEditItemTypeTexture) {
                APLBGImageItem prItem = (APLBGImageItem) item;
                needRetainSession = null != prItem.getBackgroundTemplateFilter();
                break;
            }
        }
        return needRetainSession;
    }

    @Override
    public void finalize() throws Throwable {
        releaseBackgroundContext();
        super.finalize();
    }

    /**
     * Applies the current items and preview mask to a full-size image. On success the caller gets
     * a new buffer it owns; on failure that buffer is destroyed and mainImage itself comes back,
     * so comparing identity with mainImage tells the two apart.
     */
    public RawImage doLargeImageBackground(RawImage mainImage) {
        if (makeupDict.isEmpty()) {
            //makeup is empty return main image
            return mainImage;
        } else {
            RawImage dstImage = RawImage.createBy(mainImage.imageWidth(), mainImage.imageHeight(), 5);
            boolean isPro = APLBGProcessManager.processImage(mainImage, mattingImage, dstImage, makeupDict);
            if (isPro) {
                return dstImage;
            } else {
                dstImage.destroyData();
            }
        }
        return mainImage;
    }

    private void updateBackgroundImageResultToMakeupSession() {
        // Both the reference and its target can be null; either case skips notification.
        if (null != delegate) {
            APLBackgroundProcessResultUpdater updater = delegate.get();
            if (null != updater) {
                updater.updateBackgroundProcessResult(displayImageResult);
            }
        }
    }

    private void doBackgroundProcessEffect(APLBackgroundProcessPublic.BackgroundProcessResultCallback callback) {
        // With no items the source is returned unprocessed and the result buffer keeps its old
        // contents.
        if (makeupDict.keySet().size() == 0) {
            updateProcessingStatus(false);
            callback.completion(APLBackgroundProcessResultTypeSucess, displayImageSrc);
            return;
        }
        updateProcessingStatus(true);
        // Processes into the shared result buffer in place; the delegate is notified even when
        // processing failed, as long as the update flag is set.
        boolean isProcessed = APLBGProcessManager.processImage(displayImageSrc, mattingImage, displayImageResult, makeupDict);
        if (update) {
            updateBackgroundImageResultToMakeupSession();
        }

        APLBackgroundProcessResultType result = APLBackgroundProcessResultTypeFail;
        result = isProcessed ? APLBackgroundProcessResultTypeSucess : APLBackgroundProcessResultTypeFail;
        // On failure the callback gets the source image instead of the possibly half-written
        // result buffer.
        RawImage resultImage = isProcessed ? displayImageResult : displayImageSrc;
        callback.completion(result, resultImage);
        // Cleared only after the callback returns, so code inside the callback still sees the
        // session as processing.
        updateProcessingStatus(false);
    }

    private void updateProcessingStatus(boolean processingStatus) {
        isProcessing = processingStatus;
    }

    /**
     * Looks up color before texture, so when both are stored the color item is the one returned;
     * null when neither is present.
     */
    private APLBGMakeupItem getAdjustMakeupItem() {
        APLBackgroundProcessEditItemType type = APLBackgroundProcessEditItemTypeColor;
        ArrayList<APLBackgroundProcessEditItemType> needTypes = new ArrayList<APLBackgroundProcessEditItemType>() {{
            add(APLBackgroundProcessEditItemTypeColor);
            add(APLBackgroundProcessEditItemTypeTexture);
        }
        };
        APLBGMakeupItem item = null;
        for (int j = 0; j < needTypes.size(); j++) {
            type = needTypes.get(j);
            item = makeupDict.get(type);
            if (null != item) {
                break;
            }
        }
        return item;
    }

    // APLBackgroundProcessEditSession 代理实现
    @Override
    public Point getBackgroundProcessOriginalImageSize() {
        // Pixel size of the source image, also used as the full-frame rectangle when no background
        // image is set.
        return new Point(displayImageSrc.imageWidth(), displayImageSrc.imageHeight());
    }

    @Override
    public APLBackgroundProcessPublic.APLBackgroundProcessItemEditSession createBackgroundProcessEditSession(APLBackgroundProcessEditItemType itemType) {
        APLBackgroundProcessEditSessionImpl session = null;
        switch (itemType) {
            case APLBackgroundProcessEditItemTypeTexture:
                session = APLBackgroundProcessTexutureEditSessionImpl.createWithType(itemType);
                break;
            case APLBackgroundProcessEditItemTypeColor:
                session = APLBackgroundProcessColorEditSessionImpl.createWithType(itemType);
                break;
            case APLBackgroundProcessEditItemTypeFeather:
            case APLBackgroundProcessEditItemTypeBlur:
                session = APLBackgroundProcessIntensityEditSessionImpl.createWithType(itemType);
                break;
            case APLBackgroundProcessEditItemTypeMatting:
                session = APLBackgroundProcessNormalEditSessionImpl.createWithType(itemType);
                break;
        }
        if (null != session) {
            session.setDelegate(this);
        }
        return session;
    }


    @Override
    public APLBGMakeupItem getBackgroundProcessMakeupItemWithType(APLBackgroundProcessEditItemType itemType) {

        // Null when no item of that type is stored.
        return makeupDict.get(itemType);
    }

    @Override
    public boolean setBackgroundProcessMakeupItemWithType(APLBackgroundProcessEditItemType itemType, APLBGMakeupItem item) {
        APLBGMakeupItem itemOri = getBackgroundProcessMakeupItemWithType(itemType);
        // itemOri may be null, so a first item of a type always counts as a change; item itself
        // must not be null.
        boolean isChanged = !item.equals(itemOri);
        if (isChanged) {
            //判断如果更改背景类型，或者更改抠图，则使用初始化参数
            if (itemType != APLBackgroundProcessEditItemTypeBlur
                    && itemType != APLBackgroundProcessEditItemTypeFeather) {
                boolean needReset = true;
                if (itemType == APLBackgroundProcessEditItemTypeTexture) {
                    APLBGImageItem itemOriImage = (APLBGImageItem) itemOri;
                    APLBGImageItem itemImage = (APLBGImageItem) item;
                    // Swapping texture items that point at the same background image key keeps the
                    // other items; any invalid item on either side forces the reset.
                    if (null != itemOriImage && itemOriImage.isValid() && itemImage.isValid()
                            && itemOriImage.getBackgroundTemplateImage().getBackgroundImageKey().equals(
                            itemImage.getBackgroundTemplateImage().getBackgroundImageKey())
                            ) {
                        needReset = false;
                    }
                }
                if (needReset) {
                    resetParams();
                }
            }
            // Stored under the item's own type, not under the itemType argument.
            updateMakeupItem(item);
            // Frees the adjust session once no stored color or texture item carries a filter mask
            // or template filter.
            if (!needRetainAjustSession()) {
                if (null != ajSession) {
                    ajSession.releaseAdjustContext();
                    ajSession = null;
                }
            }

            boolean doEffect = true;
            // A matting item marked as a temporary texture skips the pass; its preview comes from
            // getTemporaryBackgroundResult instead.
            if (item.getEidtItemType() == APLBackgroundProcessEditItemTypeMatting) {
                APLBGMattingItem mattingItem = (APLBGMattingItem) item;
                doEffect = !mattingItem.getMattingTemporaryTexture();
            }
            // Set even when no pass follows; the pass clears it at its end, otherwise it stays
            // true until the next result request processes.
            updateProcessingStatus(true);
            final boolean processDone = doEffect;
            if (processDone && update) {
                // The callback is empty because the result reaches listeners through the delegate
                // inside the pass.
                doBackgroundProcessEffect(new APLBackgroundProcessPublic.BackgroundProcessResultCallback() {
                    @Override
                    public void completion(APLBackgroundProcessResultType result, RawImage image) {
                    }
                });
            }
        }

        return isChanged;
    }

    private void updateMakeupItem(APLBGMakeupItem item) {
        makeupDict.put(item.getEidtItemType(), item);
    }

    @Override
    public APLBackgroundProcessPublic.APLBackgroundTextureAdjustSession createBackgroundAdjustSession() {
        // An existing adjust session is reset to the current item even when that item is null; a
        // new one is only created when a color or texture item exists.
        APLBGMakeupItem adjustItem = getAdjustMakeupItem();
        if (null != ajSession) {
            ajSession.resetAdjustContext(adjustItem);
        } else {
            if (null == adjustItem) {
                return null;
            }
            // Built from the current mask, which is null if matting has not run yet.
            ajSession = APLBGTextureAdjustSessionImpl.createWith(displayImageSrc, mattingImage, adjustItem);
            ajSession.setDelegate(this);
        }
        return ajSession;
    }

    @Override
    public RawImage getDisplayImageSrc() {
        return displayImageSrc;
    }

    @Override
    public RawImage getDisplayImageResultWithoutWait() {
        // May not reflect items stored without a pass, such as those stored while update was
        // false.
        return displayImageResult;
    }

    @Override
    public void getDisplayImageResultWithCallback(APLBackgroundProcessPublic.BackgroundProcessResultCallback callback) {
        // The pass runs synchronously on the caller's thread before the callback fires.
        if (isProcessing) {
            doBackgroundProcessEffect(callback);
        } else {
            callback.completion(APLBackgroundProcessResultTypeSucess, displayImageResult);
        }
    }

    @Override
    public void commit(APLBackgroundProcessPublic.BackgroundProcessResultCallback callback) {
        // Forces update on so this pass notifies the delegate, and it stays on afterward.
        update(true);
        doBackgroundProcessEffect(callback);
    }

    @Override
    public void processMattingImage(final APLBackgroundProcessPublic.BackgroundProcessResultCallback callback) {
        // A cached mask answers at once on the calling thread; otherwise the work moves to a new
        // thread.
        if (hasMatting) {
            callback.completion(APLBackgroundProcessResultTypeSucess, mattingImage);
        } else {
            createMTHandler();
            final Handler handler = mainThreadHandler;
            processThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    APLBackgroundProcessResultType reslut = APLBackgroundProcessResultTypeFail;
                    final RawImage mask;
                    // Same monitor as releaseBackgroundContext, so a release cannot destroy the
                    // engine mid-run; if release came first the engine is null and the thread
                    // returns without calling the callback.
                    synchronized (APLBackgroundProcessSessionImpl.this) {
                        if (null == engine) {
                            return;
                        }
                        // Rechecked under the lock because another matting thread may have
                        // finished in the meantime.
                        if (hasMatting) {
                            reslut = APLBackgroundProcessResultTypeSucess;
                        } else {
                            engine.doPreProcessMatting();
                            // Drops the buffer left by an earlier failed attempt before allocating
                            // the new one.
                            if (null != mattingImage) {
                                mattingImage.destroyData();
                            }
                            mattingImage = RawImage.createBy((int) engine.getWdith(), (int) engine.getHeight(), 19);
                            boolean isPro = engine.doProcess(displayImageSrc, mattingImage);
                            if (isPro) {
                                reslut = APLBackgroundProcessResultTypeSucess;
                                hasMatting = true;

                            }
                        }
                        // Captured under the lock; on failure this is the newly allocated buffer
                        // and the result type is Fail.
                        mask = mattingImage;
                    }
                    final APLBackgroundProcessPublic.APLBackgroundProcessResultType rType = reslut;
                    // The callback runs on the handler's thread, not on the worker.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.completion(rType, mask);
                        }
                    });
                }
            });
            processThread.start();
        }
    }

    @Override
    public boolean hasMatting() {
        return hasMatting;
    }

    @Override
    public RectF getBackgroundDestinationImageRect() {
        APLBGImageItem imageItem = (APLBGImageItem) getBackgroundProcessMakeupItemWithType(APLBackgroundProcessEditItemTypeTexture);
        // With a texture item whose template has a bitmap, the foreground's fit rectangle for that
        // bitmap's size is mapped through the matrix built from the item's background param;
        // otherwise the full source frame is returned.
        if (null != imageItem && null != imageItem.getBackgroundTemplateImage() && null != imageItem.getBackgroundTemplateImage().getBackgroundImage()) {
            Point originalSize = getBackgroundProcessOriginalImageSize();
            Point bgImageSize = new Point(imageItem.getBackgroundTemplateImage().getBackgroundImage().getWidth(), imageItem.getBackgroundTemplateImage().getBackgroundImage().getHeight());
            Rect currentRect = APLBGRenderHelper.getForegroundOriRenderRect(originalSize, bgImageSize);
            Matrix targetMatrix = APLBGRenderHelper.getForegroundRenderMatrix(currentRect, bgImageSize, imageItem.getBackgroundParam());
            RectF targetRect = new RectF(currentRect.left, currentRect.top, currentRect.right, currentRect.bottom);
            targetMatrix.mapRect(targetRect);
            return targetRect;
        } else {
            Point originalSize = getBackgroundProcessOriginalImageSize();
            RectF currentRect = new RectF(0, 0, originalSize.x, originalSize.y);
            return currentRect;
        }
    }

    //按公版获得前景+mask
    @Override
    public void getTemporaryBackgroundResult(APLBackgroundProcessPublic.BackgroundProcessResultCallback callback) {
        Bitmap srcBmp = displayImageSrc.resample2JavaBmp(null);
        // Requires a finished matting mask, since mattingImage is converted without a null check.
        Bitmap maskBmp = mattingImage.resample2JavaBmp(Bitmap.Config.ALPHA_8);
        // The mask is resized to the source's pixel size so the two line up one to one when the
        // foreground is cut out.
        Bitmap resizedMaskBmp = APLBGImageRenderHelper.resizeMattingMask(maskBmp, new Point(srcBmp.getWidth(), srcBmp.getHeight()));
        Bitmap temporaryImage = APLBGImageRenderHelper.processForegroundImage(srcBmp, new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight()), resizedMaskBmp, new Point(srcBmp.getWidth(), srcBmp.getHeight()));
        // Intermediate bitmaps are recycled as soon as the cut-out foreground exists.
        maskBmp.recycle();
        resizedMaskBmp.recycle();

        APLBGMakeupItem matingItem = getBackgroundProcessMakeupItemWithType(APLBackgroundProcessEditItemTypeMatting);
        if (null != matingItem) {
            APLBGMattingItem m = (APLBGMattingItem) matingItem;
            Bitmap backgroundImage = null;
            Rect targetRect = new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight());
            // Only with the temporary texture flag is the cached background loaded and the
            // foreground fitted into it; otherwise the whole frame is used with a null background.
            if (m.getMattingTemporaryTexture()) {
                APLLRUCacheObject.APLLRUCacheItemTemplate cacheObject = APLProcessParamDataCache.sharedInstance().loadBackgroundTeporaryData();
                if (null != cacheObject && null != cacheObject.getTemplateImageModel()) {
                    backgroundImage = cacheObject.getTemplateImageModel().resample2JavaBmp(null);
                    Point originalSize = new Point(srcBmp.getWidth(), srcBmp.getHeight());
                    Point bgImageSize = new Point(backgroundImage.getWidth(), backgroundImage.getHeight());
                    targetRect = APLBGRenderHelper.getForegroundOriRenderRect(originalSize, bgImageSize);
                }
            }
            Bitmap bmp = APLBGImageRenderHelper.processForegroundImage(temporaryImage, targetRect, null, new Point(srcBmp.getWidth(), srcBmp.getHeight()), false, backgroundImage);
            if(null != backgroundImage){
                backgroundImage.recycle();
            }
            // Overwrites the shared result buffer, replacing the last processed result until the
            // next pass.
            displayImageResult.copyBitmap(bmp);
            callback.completion(APLBackgroundProcessResultTypeSucess, displayImageResult);
            bmp.recycle();
        } else {
            // Without a matting item the composite is discarded and the source is returned.
            callback.completion(APLBackgroundProcessResultTypeSucess, displayImageSrc);
        }
        temporaryImage.recycle();
        srcBmp.recycle();
    }


    public void setDelegate(APLBackgroundProcessResultUpdater delegate) {
        this.delegate = new WeakReference<>(delegate);
    }

    @Override
    public void resetParams() {
        // Clears every item, releasing texture and color resources, then restores the default
        // feather item.
        clearMakeupParam();
        resetFeatherProcessItem();

    }

    @Override
    public void resetBackgroundProcessEffect(APLBackgroundProcessPublic.BackgroundProcessResultCallback callback) {
        // Runs a pass with only the default feather item and update off so the delegate is not
        // notified; update is then set to true whatever it was before.
        resetParams();
        update(false);
        doBackgroundProcessEffect(callback);
        update(true);
    }

    /**
     * Synchronized so it cannot interleave with the locked matting section. Each resource is
     * nulled after it is freed, so a second call, such as from finalize, skips what is already
     * gone.
     */
    public synchronized void releaseBackgroundContext() {
        if (null != engine) {
            engine.destroyEngine();
            engine = null;
        }

        if (null != ajSession) {
            ajSession.releaseAdjustContext();
            ajSession = null;
        }

        clearMakeupParam();
        if (null != displayImageSrc) {
            displayImageSrc.destroyData();
            displayImageSrc = null;
        }

        if (null != displayImageResult) {
            displayImageResult.destroyData();
            displayImageResult = null;
        }

        if (null != mattingImage) {
            mattingImage.destroyData();
            mattingImage = null;
        }

        // Interrupts the matting thread only if it is still running; the reference is dropped in
        // any case.
        if (null != processThread && processThread.isAlive()) {
            processThread.interrupt();
        }
        processThread = null;
        mainThreadHandler = null;
    }

    @Override
    public void textureAdjustSessionImplUpdateParam(APLBGTextureAdjustSessionImpl textureAdjustSession, Bitmap filterbitmap, RawImage mask, final APLBackgroundProcessPublic.BackgroundProcessCommitCallback callback) {
        //更新makeup参数，提交processManager处理效果
        APLBGMakeupItem adjustItem = getAdjustMakeupItem();
        // The stored color or texture item is replaced by a clone carrying the new filter bitmap,
        // then a full pass runs and only the result type reaches the commit callback.
        if (null != adjustItem) {
            APLBGMakeupItem item = null;
            if (adjustItem.getEidtItemType() == APLBackgroundProcessEditItemTypeTexture) {
                item = ((APLBGImageItem) adjustItem).cloneWithFilterMask(filterbitmap);
            } else if (adjustItem.getEidtItemType() == APLBackgroundProcessEditItemTypeColor) {
                item = ((APLBGColorItem) adjustItem).cloneWithFilterMask(filterbitmap);
            }
            updateMakeupItem(item);
        }
        doBackgroundProcessEffect(new APLBackgroundProcessPublic.BackgroundProcessResultCallback() {
            @Override
            public void completion(APLBackgroundProcessResultType result, RawImage image) {
                callback.completion(result);
            }
        });
    }

}
