/*
 * Adds three makeup effects to the off-screen GL worker: a real-hair engine, a native FP3D engine
 * and a 2D sticker engine, all sharing one output texture id, m_nTextureID. drawFrame creates each
 * engine lazily when the request's algorithm mask and the subclass's isMakeup checks ask for it,
 * then hands off to onDrawFrame, from which fp3dMakeup, realHairMakeup or spotlight2dSticker can
 * run. Each of these three checks which effect made the current texture, using m_textureSizeCache
 * and m_2dStickerTextureID, and deletes it or hands it back before making its own. deleteGLRes
 * drops GL-side state while the context is current; finish releases the engines and cached data.
 */
package arcsoft.pssg.engineapi;

import android.content.Context;
import android.util.SparseIntArray;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.APLRealHairParameter;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;

abstract class LiveGLAlgThread extends GLOffScrnProcessThread {
    /**
     * drawFrame calls renderCreate whenever this reads zero.
     */
    private long m_nativeRenderObjPtr;
    public String mStickerTemplate;
    private Spotlight2DSticker m_2dsticker;
    /**
     * The texture last returned by the sticker engine. When m_nTextureID equals it, the texture
     * goes back through resetEngineTexture rather than delTexId. Zero means none.
     */
    public int m_2dStickerTextureID;
    private boolean m_bCreate2dSticker;
    private boolean m_bCreatedFP3DEngine;
    /**
     * Volatile because otherThreadRHCreateMask can create the engine from another thread; creation
     * and destruction use double-checked locking on this object.
     */
    private volatile boolean m_bCreatedRHEngine;
    private boolean m_bFp3dHighRes;
    private UDWrapper m_faceShapeData;
    private int m_nTextureID;
    private volatile RealHairEngine m_realHairEngine;
    /**
     * Maps texture ids made by fp3dMakeup to their size packed as width<<16 | height. An id whose
     * get returns 0 was not made by fp3dMakeup.
     */
    private SparseIntArray m_textureSizeCache;

    private native void createFP3DEngine(UserData userData, Context context);

    private native void delTexId(int textureId);

    private native boolean fp3dProcess(RawImage image, RawImage template, int intensity, FaceInfo faceInfo, FPaint3DStickerRes stickerRes, int textureId, int textureWidth, int textureHeight);

    private native int makeTexId(int width, int height, boolean forFp3d);

    private native void renderCreate();

    private native void renderDelRes();

    private native void renderDestroy();

    public LiveGLAlgThread() {
        this.mStickerTemplate = null;
        this.m_2dStickerTextureID = 0;
        this.m_nativeRenderObjPtr = 0L;
        this.m_textureSizeCache = null;
        this.m_bCreatedRHEngine = false;
        this.m_bCreatedFP3DEngine = false;
        this.m_bCreate2dSticker = false;
        this.m_realHairEngine = null;
        this.m_nTextureID = 0;
        this.m_faceShapeData = null;
        this.m_bFp3dHighRes = false;
    }

    private void createRHEngine() {
        if (this.m_realHairEngine == null) {
            synchronized (this) {
                if (this.m_realHairEngine == null) {
                    this.m_realHairEngine = new RealHairEngine();
                    this.m_bCreatedRHEngine = true;
                }
            }
        }
    }

    /**
     * Sized to the first request's image and created only while null; after deleteGLRes clears
     * m_bCreate2dSticker the object survives, so a later call only sets the flag again.
     */
    private void create2dStickerEngine(Context context, ProcessThread.RequestEntity requestEntity) {
        if (this.m_2dsticker == null) {
            this.m_2dsticker = new Spotlight2DSticker();
            this.m_2dsticker.init(context, 0, false, requestEntity.rawImg.imageWidth(), requestEntity.rawImg.imageHeight());
            this.m_bCreate2dSticker = true;
        }
    }

    /**
     * Loads the model data once from the configured provider; with no provider it stays null, and
     * drawFrame then skips FP3D engine creation.
     */
    private void createFP3DData() {
        APLMakeupAppProvide.APLResContentProvider resContentProvider;
        if (this.m_faceShapeData != null || (resContentProvider = APLMakeupConfig.sharedInstance().resContentProvider) == null) {
            return;
        }
        this.m_faceShapeData = resContentProvider.loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_FP3DModelData);
    }

    private void destroyRHEngine() {
        if (this.m_realHairEngine != null) {
            synchronized (this) {
                if (this.m_realHairEngine != null) {
                    this.m_realHairEngine.destroy();
                    this.m_realHairEngine = null;
                    this.m_bCreatedRHEngine = false;
                }
            }
        }
    }

    private void destroy2dStickerEngine() {
        Spotlight2DSticker spotlight2DSticker = this.m_2dsticker;
        if (spotlight2DSticker != null) {
            spotlight2DSticker.recycle();
            this.m_2dsticker = null;
        }
    }

    /**
     * Called by destroyResources while the context is still current. It frees native render state
     * and the shared texture, handing it back to the sticker engine if it came from there. It also
     * drops the texture's cache entry and clears the FP3D and sticker flags that drawFrame checks.
     */
    @Override
    public final void deleteGLRes() {
        super.deleteGLRes();
        renderDelRes();
        renderDestroy();
        int textureId = this.m_nTextureID;
        if (textureId != 0) {
            if (textureId != this.m_2dStickerTextureID) {
                delTexId(textureId);
            } else {
                this.m_2dsticker.resetEngineTexture(textureId);
            }
            SparseIntArray sparseIntArray = this.m_textureSizeCache;
            if (sparseIntArray != null) {
                sparseIntArray.delete(this.m_nTextureID);
            }
            this.m_nTextureID = 0;
        }
        RealHairEngine realHairEngine = this.m_realHairEngine;
        if (realHairEngine != null) {
            realHairEngine.videoResetRecolor();
        }
        this.m_bCreatedFP3DEngine = false;
        this.m_bCreate2dSticker = false;
    }

    @Override
    public final void drawFrame(ProcessThread.RequestEntity requestEntity) {
        if (this.m_nativeRenderObjPtr == 0) {
            renderCreate();
        }
        // Mask value 1 requests real hair and mask value 16 requests FP3D; each engine is made
        // only when the subclass also enables it and it is not yet created.
        if ((requestEntity.nDoAlgMask & 1) == 1 && !this.m_bCreatedRHEngine && isMakeupRealHair()) {
            createRHEngine();
        }
        if ((requestEntity.nDoAlgMask & 16) == 16 && !this.m_bCreatedFP3DEngine && isMakeupFP3D()) {
            Context context = null;
            APLMakeupAppProvide.APLResContentProvider resContentProvider = APLMakeupConfig.sharedInstance().resContentProvider;
            if (resContentProvider != null) {
                context = resContentProvider.getActivityContext();
            }
            createFP3DData();
            // FP3D creation needs both an activity context and loaded model data; if either is
            // missing, m_bCreatedFP3DEngine stays false and the check repeats on the next frame.
            if (context != null && this.m_faceShapeData != null) {
                createFP3DEngine(this.m_faceShapeData.getUserData(), context);
            }
        }
        if (!this.m_bCreate2dSticker && isMakeup2DSticker() && requestEntity.rawImg != null) {
            Context stickerContext = null;
            APLMakeupAppProvide.APLResContentProvider stickerContentProvider = APLMakeupConfig.sharedInstance().resContentProvider;
            if (stickerContentProvider != null) {
                stickerContext = stickerContentProvider.getActivityContext();
            }
            create2dStickerEngine(stickerContext, requestEntity);
            // Sets mask value 4096 on the request in the frame where the sticker engine was set
            // up, before onDrawFrame sees it.
            requestEntity.nDoAlgMask |= 4096;
        }
        onDrawFrame(requestEntity);
    }

    public native void drawToSurface(int textureId, RawImage rawImage, boolean flag);

    /**
     * super.finish runs first; then the size cache, native renderer, model data, hair engine and
     * sticker engine are released.
     */
    @Override
    public void finish() {
        super.finish();
        SparseIntArray sparseIntArray = this.m_textureSizeCache;
        if (sparseIntArray != null) {
            sparseIntArray.clear();
            this.m_textureSizeCache = null;
        }
        renderDestroy();
        UDWrapper faceShapeData = this.m_faceShapeData;
        if (faceShapeData != null) {
            faceShapeData.recycle();
            this.m_faceShapeData = null;
        }
        destroyRHEngine();
        destroy2dStickerEngine();
    }

    /**
     * With useTexture false, the texture id and size passed to fp3dProcess are all 0.
     */
    public boolean fp3dMakeup(RawImage rawImage, FaceInfo faceInfo, FP3DParameter parameter, boolean useTexture) {
        int texHeight;
        int texWidth;
        // A current texture absent from the size cache was made by another effect, so it is handed
        // back to the sticker engine or deleted before an FP3D texture is made.
        if (useTexture && this.m_nTextureID != 0) {
            SparseIntArray sizeCache = this.m_textureSizeCache;
            if ((sizeCache != null ? sizeCache.get(this.m_nTextureID) : 0) == 0) {
                int oldTextureId = this.m_nTextureID;
                if (oldTextureId == this.m_2dStickerTextureID) {
                    this.m_2dsticker.resetEngineTexture(oldTextureId);
                    this.m_2dStickerTextureID = 0;
                } else {
                    delTexId(oldTextureId);
                }
                this.m_nTextureID = 0;
            }
        }
        if (useTexture && this.m_nTextureID == 0) {
            if (this.m_textureSizeCache == null) {
                this.m_textureSizeCache = new SparseIntArray();
            }
            // With high-res on, a texture twice the image size is tried first (1280x720 gives
            // 2560x1440); if makeTexId returns 0, image size is used instead.
            boolean highRes = this.m_bFp3dHighRes;
            if (highRes) {
                int imageWidth = rawImage.imageWidth() * 2;
                int imageHeight = rawImage.imageHeight() * 2;
                this.m_nTextureID = makeTexId(imageWidth, imageHeight, true);
                texWidth = imageWidth;
                texHeight = imageHeight;
            } else {
                texHeight = 0;
                texWidth = 0;
            }
            if (this.m_nTextureID == 0) {
                texWidth = rawImage.imageWidth();
                texHeight = rawImage.imageHeight();
                this.m_nTextureID = makeTexId(texWidth, texHeight, true);
            }
            int newTextureId = this.m_nTextureID;
            // Only a nonzero id is cached; 2560x1440 packs to 2560*65536 + 1440 = 167773600.
            if (newTextureId != 0) {
                // width in the high 16 bits, height in the low 16 bits
                this.m_textureSizeCache.put(newTextureId, (texHeight & 0xffff) | (texWidth << 16));
            }
        }
        // Size is read back from the cache, so a texture kept from an earlier call reports the
        // size it was made with, not the current image's size.
        int textureId = useTexture ? this.m_nTextureID : 0;
        if (textureId != 0) {
            int packedSize = this.m_textureSizeCache.get(textureId);
            texWidth = (packedSize >> 16) & 0xffff;
            texHeight = packedSize & 0xffff;
        } else {
            texHeight = 0;
            texWidth = 0;
        }
        return fp3dProcess(rawImage, parameter.template, parameter.intensity, faceInfo, parameter.fp3dStickerRes, textureId, texWidth, texHeight);
    }

    public int get2dStickerTextureID() {
        return this.m_2dStickerTextureID;
    }

    public int getTextureID() {
        return this.m_nTextureID;
    }

    /**
     * Requires the hair engine to exist, created earlier by drawFrame or otherThreadRHCreateMask.
     */
    public boolean handleRealhairResult(RawImage rawImage) {
        return this.m_realHairEngine.handleRealhairResult(rawImage, this.m_nTextureID);
    }

    public abstract boolean isMakeup2DSticker();

    public abstract boolean isMakeupFP3D();

    public abstract boolean isMakeupRealHair();

    public abstract void onDrawFrame(ProcessThread.RequestEntity requestEntity);

    /**
     * Runs on the caller's thread under the same lock used by createRHEngine and destroyRHEngine,
     * creating the engine if needed before storing the hair mask into the request's face info.
     */
    public void otherThreadRHCreateMask(ProcessThread.RequestEntity requestEntity) {
        synchronized (this) {
            if (this.m_realHairEngine == null) {
                this.m_realHairEngine = new RealHairEngine();
                this.m_bCreatedRHEngine = true;
            }
            this.m_realHairEngine.saveMask2FaceInfo(requestEntity.rawImg, requestEntity.faceInfo);
        }
    }

    /**
     * Requires the hair engine. A cached id marks an FP3D texture and is deleted, and a sticker
     * texture is handed back; both also reset the recolor state. Any other nonzero id is kept and
     * reused.
     */
    public boolean realHairMakeup(RawImage rawImage, boolean useTexture, FaceInfo faceInfo, APLRealHairParameter parameter) {
        int textureId;
        if (useTexture && (textureId = this.m_nTextureID) != 0) {
            SparseIntArray sizeCache = this.m_textureSizeCache;
            if ((sizeCache != null ? sizeCache.get(textureId) : 0) != 0) {
                delTexId(this.m_nTextureID);
                sizeCache.delete(this.m_nTextureID);
                this.m_nTextureID = 0;
                this.m_realHairEngine.videoResetRecolor();
            } else {
                int currentTextureId = this.m_nTextureID;
                if (currentTextureId == this.m_2dStickerTextureID) {
                    this.m_2dsticker.resetEngineTexture(currentTextureId);
                    this.m_2dStickerTextureID = 0;
                    this.m_nTextureID = 0;
                    this.m_realHairEngine.videoResetRecolor();
                }
            }
        }
        if (useTexture && this.m_nTextureID == 0) {
            // Real-hair textures are made at image size and are never entered in the size cache.
            this.m_nTextureID = makeTexId(rawImage.imageWidth(), rawImage.imageHeight(), false);
        }
        this.m_realHairEngine.videoSetParam(parameter);
        // In texture mode a face without a head returns false without processing, otherwise the GL
        // path renders into the texture; without a texture the engine's image path runs.
        return useTexture ? !faceInfo.isbHasHead() ? false : this.m_realHairEngine.VideoGLProcess(rawImage, faceInfo, this.m_nTextureID) : this.m_realHairEngine.videoProcessWith(rawImage, faceInfo);
    }

    /**
     * Adopts an id made elsewhere; the makeup methods then judge it by the size cache and the
     * sticker id like any other.
     */
    public void reassignTexId(int textureId) {
        if (this.m_nTextureID != textureId) {
            this.m_nTextureID = textureId;
        }
    }

    public void setFp3dHighResTexture(boolean highRes) {
        this.m_bFp3dHighRes = highRes;
    }

    /**
     * Requires the sticker engine and a non-null templatePath. It deletes an FP3D texture or any
     * other non-sticker texture and keeps the sticker's own, reloading the template only when the
     * path changes. In texture mode it adopts the id the engine returns, and the result tells
     * whether a texture id is now set.
     */
    public boolean spotlight2dSticker(RawImage rawImage, FaceInfo faceInfo, String templatePath, boolean useTexture) {
        rawImage.imageWidth();
        rawImage.imageHeight();
        if (useTexture) {
            int textureId = this.m_nTextureID;
            if (textureId != 0) {
                SparseIntArray sizeCache = this.m_textureSizeCache;
                if ((sizeCache != null ? sizeCache.get(textureId) : 0) != 0) {
                    delTexId(this.m_nTextureID);
                    SparseIntArray cache = this.m_textureSizeCache;
                    if (cache != null) {
                        cache.delete(this.m_nTextureID);
                    }
                    this.m_nTextureID = 0;
                } else if (this.m_nTextureID != this.m_2dStickerTextureID) {
                    delTexId(this.m_nTextureID);
                    this.m_nTextureID = 0;
                }
            }
        }
        if (!templatePath.equals(this.mStickerTemplate)) {
            this.m_2dsticker.setTemplatePath(templatePath);
            this.mStickerTemplate = templatePath;
        }
        if (useTexture) {
            int process = this.m_2dsticker.process(rawImage, faceInfo);
            this.m_nTextureID = process;
            if (process != 0) {
                // A zero result leaves the previous sticker id in place while m_nTextureID becomes
                // 0.
                this.m_2dStickerTextureID = process;
            }
        }
        return this.m_nTextureID != 0;
    }

    public native boolean takeTexData(RawImage rawImage, int textureId);

    /**
     * Arguments for one fp3dMakeup call; m_bHasImage is recomputed by setBy but copied as-is by
     * copyFrom.
     */
    public static class FP3DParameter {
        private FPaint3DStickerRes fp3dStickerRes;
        private int intensity;
        private boolean m_bHasImage;
        private RawImage template;

        /**
         * True when a template image is set or, without one, when any material of the sticker
         * resource carries raw data; the scan stops at the first such material.
         */
        private void cacheHasImage() {
            this.m_bHasImage = false;
            if (this.template != null) {
                this.m_bHasImage = true;
            } else if (this.fp3dStickerRes != null) {
                int coordsMtlObjsNum = this.fp3dStickerRes.getCoordsMtlObjsNum();
                for (int i = 0; i < coordsMtlObjsNum; i++) {
                    FPaint3DCoordsMaterial coordsMtlObjsByIndex = this.fp3dStickerRes.getCoordsMtlObjsByIndex(i);
                    if (coordsMtlObjsByIndex != null && coordsMtlObjsByIndex.getMtlRawData() != null) {
                        this.m_bHasImage = true;
                        return;
                    }
                }
            }
        }

        public RawImage templateImage() {
            return this.template;
        }

        public int getIntensity() {
            return this.intensity;
        }

        public FPaint3DStickerRes fp3dRes() {
            return this.fp3dStickerRes;
        }

        public boolean hasValidImage() {
            return this.m_bHasImage;
        }

        public void clear() {
            this.template = null;
            this.intensity = 0;
            this.fp3dStickerRes = null;
            this.m_bHasImage = false;
        }

        public void setBy(RawImage template, int intensity, FPaint3DStickerRes fp3dStickerRes) {
            this.template = template;
            this.intensity = intensity;
            this.fp3dStickerRes = fp3dStickerRes;
            cacheHasImage();
        }

        public void copyFrom(FP3DParameter parameter) {
            this.template = parameter.template;
            this.intensity = parameter.intensity;
            this.fp3dStickerRes = parameter.fp3dStickerRes;
            this.m_bHasImage = parameter.m_bHasImage;
        }
    }
}
