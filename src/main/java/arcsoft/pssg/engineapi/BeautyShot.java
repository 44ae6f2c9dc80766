/*
 * Java front end to a native beauty engine. Construction creates the native instance, and init
 * loads face and spotlight model data and initialises the engine. Each process call first pushes
 * makeup, filter, 3D-sticker and hair settings taken from a MirrorEngine into native code, then
 * runs one native pass over either JPEG bytes or the engine's current preview frame. Resources
 * loaded per call are released before returning, while the model data held in fields lives until
 * uninit or recycle. A static initialiser loads the native libraries before any native method can
 * run.
 */
package arcsoft.pssg.engineapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.APLRealHairParameter;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class BeautyShot {

	private static final String TAG = "BeautyShot";
	private UDWrapper mFlfModelData;
	private UDWrapper mSpotlightData;
	private long mNativeInstance;
	static {
        MirrorEngine.loadRelatedSoLib();
    }
	/**
	 * A null UserData gives the native side a handle of 0.
	 */
	public BeautyShot(UserData userData) {
		long handle = 0;
		if (userData != null) {
			handle = userData.getHandle();
		}
		nativeCreate(handle);
		mFlfModelData = null;
		mSpotlightData = null;
	}
	/**
	 * Packs the value little-endian, lowest byte first: 640 (0x280) becomes {0x80, 0x02, 0x00,
	 * 0x00}. The byte cast keeps only the low eight bits of each shifted value.
	 */
	private static byte[] int2Bytes(int value) {
		byte[] src = new byte[4];

		src[0] = (byte) (value & 0xFF);
		src[1] = (byte) ((value & 0xFF00) >> 8);
		src[2] = (byte) ((value & 0xFF0000) >> 16);
		src[3] = (byte) ((value & 0xFF000000) >> 24);

		return src;
	}

	private native void nativeCreate(long userData);
	private native void nativeDestroy();
    private native long nativeInit(int engineModel, Context context, UserData spotlightModel);
    private native void nativeUninit();

    /**
     * Settings are pushed into native code before the single processing call because that call
     * reads them. The temporary GL thread, model data and sticker parameter are released
     * afterwards, whichever branch ran. Returns null when no branch applies, for example when
     * there is neither a JPEG buffer nor a preview frame.
     */
    private byte[] processImageWithMirrorEngine(byte[] jpegBuffer, int width, int height,
                int orientation, int thumbnailDimension, int previewRotation,
                boolean isMirror, boolean isMirrorExif, MirrorEngine mirrorEngine)
    {
        byte[] bytes = null;
        GLOffScrnProcessThread glAlgProcessor = null;
        UDWrapper fp3dModelData = null;
        FlawlessParams flawlessParam = null;
        UDWrapper realHairColorFeatureMask = null;
        LiveGLAlgThread.FP3DParameter mp3dParameter = null;
        if (mirrorEngine != null) {
            flawlessParam = mirrorEngine.m_aplFlawlessParam;
            // Makeup that is switched off is passed to native processing as null; otherwise its
            // values are copied to native before use.
            if (!flawlessParam.isDoMakeup()) {
                flawlessParam = null;
            } else {
                flawlessParam.updateParam2Native();
            }

            if (mirrorEngine.isDoLiveFilter()){
                setFilterParam(mirrorEngine.filterHandler.getIntensityFilterTypeOrdinal(), mirrorEngine.filterHandler.getIntensityFilterIntensity());
            }

            // The 3D sticker is set only when the engine has a GL processor and the sticker
            // parameter holds a valid image. An offscreen GL thread is then created for this call
            // alone.
            if (mirrorEngine.isDoFPaint3D() && mirrorEngine.mGLAlgProcessor !=null) {  // for fp3d: set sticker info
                mp3dParameter = new LiveGLAlgThread.FP3DParameter();
                mirrorEngine.getFP3DParameter(mp3dParameter, null);
                if (mp3dParameter.hasValidImage()) {
                    glAlgProcessor = new GLOffScrnProcessThread();
                    fp3dModelData = APLMakeupConfig.sharedInstance().resContentProvider.loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_FP3DModelData);
                    if (fp3dModelData !=null && fp3dModelData.getUserData() !=null) {
                        setFP3DStickerInfo(glAlgProcessor, fp3dModelData.getUserData(), mp3dParameter.templateImage(), mp3dParameter.fp3dRes(), mp3dParameter.getIntensity());
                    }
                }
            }

            if (flawlessParam != null && flawlessParam.isDoRealHair()) {
                realHairColorFeatureMask = APLMakeupConfig.sharedInstance().resContentProvider.loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_RealHairData);
                if (realHairColorFeatureMask != null && realHairColorFeatureMask.getUserData() != null) {

                    // The offscreen GL thread is shared: if the 3D sticker step already created
                    // one, the hair step reuses it.
                    if (glAlgProcessor == null) {
                        glAlgProcessor = new GLOffScrnProcessThread();
                    }

                    APLRealHairParameter realHairParam = new APLRealHairParameter();
                    flawlessParam.getRealHairParams(realHairParam);
                    // The hair parameter converts its values into the UI shade and the algorithm
                    // light strength that setRHParam takes.
                    float intensity = realHairParam.convert2UIShade();
                    float lightIntensity = realHairParam.convert2AlgLightStrength();
                    setRHParam(realHairParam.colorImage, intensity, lightIntensity,
							realHairColorFeatureMask.getUserData(), glAlgProcessor);
                }
            }
        }

		// The 2D sticker path comes first: when it is on and a preview frame exists, jpegBuffer is
		// ignored.
		if (mirrorEngine != null && mirrorEngine.isDo2dSticker() && mirrorEngine.getPreviewRawImage() != null) {

            int cwDegree = mirrorEngine.getPreviewRawImage().getCWDegree();
            bytes = nativeProcessImageWith2DStickForPreview(mirrorEngine.getPreviewRawImage(),
                    mirrorEngine.getPreviewFaceInfo(), orientation, cwDegree);

		} else {
            // Without a JPEG buffer, the current preview frame is processed instead;
            // processImageForPreviewData always takes this route.
            if (jpegBuffer != null) {
                bytes = nativeProcessImageForJpegData(jpegBuffer, width, height, orientation,
                        thumbnailDimension, previewRotation, isMirror, isMirrorExif,
                        flawlessParam);
            }
            else {

                if (mirrorEngine != null && mirrorEngine.getPreviewRawImage() != null) {
                    bytes = nativeProcessImageForPreview(mirrorEngine.getPreviewRawImage(),
                            mirrorEngine.getPreviewFaceInfo(), previewRotation, isMirror,
                            isMirrorExif, orientation);
                }
            }
        }
        // Cleanup runs after the native call because that call may use these objects. Each object
        // is null-checked because any of the setup steps above may have been skipped.
        if (glAlgProcessor != null) {
            glAlgProcessor.destroyResources();
        }
        if (fp3dModelData != null) {
            fp3dModelData.recycle();
        }
        if (realHairColorFeatureMask != null) {
            realHairColorFeatureMask.recycle();
        }
        if (mp3dParameter !=null) {
            mp3dParameter.clear();
        }
        return bytes;
    }

	private native byte[] nativeProcessImageForPreview(RawImage previewRawImage,
			FaceInfo faceInfo, int previewRotation, boolean isMirror,
			boolean isMirrorExif, int orientation);
    private native byte[] nativeProcessImageForJpegData(byte[] data, int width, int height,
            int orientation, int thumbnailDimension, int previewRotation,
            boolean isMirror, boolean isMirrorExif, FlawlessParams flawlessParam);
    private native byte[] nativeProcessImageWith2DStickForPreview(RawImage previewRawImage,
            FaceInfo faceInfo, int previewRotation, int cwDegree);

	private native void nativeSetAnimation(String animType, String[] animActions, long duration);
	private native void nativeSetBrightness(int brightness);
	private native void nativeSetFrame(int[] frame, int width, int height,
			int previewWidth, int previewHeight, int previewRotation);
    private native void set2DStickInfo(String stickName, Context context);

    private native void setFP3DStickerInfo(GLOffScrnProcessThread glAlgProcessor, UserData stickerUserData, RawImage bgImage, FPaint3DStickerRes res, int intensity);

    private native void setFilterParam(int filterType, int intensity);

    private native void setRHParam(RawImage markImage, float intensity, float lightIntensity,
	UserData UserData, GLOffScrnProcessThread glAlgThread);

	/**
	 * Frees native and model resources when the object is collected, even if recycle was already
	 * called.
	 */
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
	 * Decodes the JPEG and prefixes its pixels with its size. With BitmapFactory's default
	 * 4-byte-per-pixel decode, a 640x480 image gives 1,228,800 pixel bytes plus 8 header bytes.
	 * Returns null when decoding fails.
	 */
	public byte[] getJpegRawDataInfo(byte[] jpegData, int jpegLen) {

		Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegLen);
		byte[] data = null;
		int width = 0;
		int height = 0;
		if (bitmap != null) {
			int byteNum = bitmap.getByteCount();
			ByteBuffer buffer = ByteBuffer.allocate(byteNum);
			bitmap.copyPixelsToBuffer(buffer);
			// The buffer is allocated with exactly getByteCount bytes, so its backing array holds
			// only the copied pixels.
			data = buffer.array();

			width = bitmap.getWidth();
			height = bitmap.getHeight();

			// layout: 4-byte little-endian width, 4-byte little-endian height, raw pixels
			byte[] bytesWidth = int2Bytes(width);
			byte[] bytesHeight = int2Bytes(height);
			byte[] jpegRawData = new byte[byteNum + 8];
			System.arraycopy(bytesWidth, 0, jpegRawData, 0, 4);
			System.arraycopy(bytesHeight, 0, jpegRawData, 4, 4);
			System.arraycopy(data, 0, jpegRawData, 8, byteNum);
			bitmap.recycle();
			return jpegRawData;
		}

		return null;
	}

	/**
	 * Each model is loaded only while its field is null, so repeated init calls reuse it; after
	 * uninit, only the flawless face data is reloaded. A missing spotlight model passes null to
	 * native code. Returns true when native init reports 0.
	 */
	public boolean init(int engineModel, Context context) {
		if (mFlfModelData == null) {
			mFlfModelData = APLMakeupConfig.sharedInstance().resContentProvider
					.loadResContentByType(
							APLMakeupAppProvide.APLResContentType.APLResContentType_FlawlessFaceData);
		}
		if (mSpotlightData == null) {
			mSpotlightData = APLMakeupConfig.sharedInstance().resContentProvider
					.loadResContentByType(
							APLMakeupAppProvide.APLResContentType.APLResContentType_SPOTLIGHT);
		}

		UserData spotlightUserData = null;
		if (mSpotlightData != null) {
			spotlightUserData = mSpotlightData.getUserData();
		}
		return (nativeInit(engineModel, context, spotlightUserData) == 0);
	}

    public byte[] processImageForJpegData(byte[] data, int width, int height,
                int orientation, int thumbnailDimension, int previewRotation,
                boolean mirror, boolean needThumbnail, MirrorEngine mirrorEngine) {

        return processImageWithMirrorEngine(data, width, height, orientation,
                thumbnailDimension, previewRotation, mirror, needThumbnail, mirrorEngine);
    }

    /**
     * Passes a null JPEG buffer and a thumbnail size of 0, so only the preview-frame or 2D-sticker
     * branch can produce output.
     */
    public byte[] processImageForPreviewData(int dimension, int imageHeight,
            int previewRotation, boolean mirror, boolean needThumbnail, int orientation, MirrorEngine mirrorEngine) {

        return processImageWithMirrorEngine(null, dimension, imageHeight, orientation, 0, previewRotation, mirror, needThumbnail, mirrorEngine);
    }
	/**
	 * Destroys the native instance and releases both model buffers. The fields are nulled so that
	 * a later init reloads the data and a later recycle skips releasing it again.
	 */
	public void recycle() {

		nativeDestroy();
		if (mFlfModelData != null) {
			mFlfModelData.recycle();
			mFlfModelData = null;
		}
		if (mSpotlightData != null) {
			mSpotlightData.recycle();
			mSpotlightData = null;
		}
	}

	/**
	 * Encodes an NV21 frame to JPEG at quality 90. For a nonzero rotation it then decodes, rotates
	 * and re-encodes the image, again at quality 90.
	 */
	public byte[] saveNV21ToJpeg(byte[] nv21, int widthHeight, int height,
			int previewRotation) {
		int width = widthHeight;

		// row stride aligned to 4 bytes
		int yPV = (width + 3) / 4 * 4;
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		int[] paddingArray = new int[3];
		paddingArray[0] = yPV;
		paddingArray[1] = yPV;
		paddingArray[2] = yPV;
		YuvImage yuvimage = new YuvImage(nv21, ImageFormat.NV21, width, height,
				paddingArray);
		yuvimage.compressToJpeg(new Rect(0, 0, width, height), 90, outstr);

		if (previewRotation != 0) {
			byte[] jpegData = outstr.toByteArray();
			outstr = new ByteArrayOutputStream();
			Bitmap orgImage = BitmapFactory.decodeByteArray(jpegData, 0,
					jpegData.length);

			Matrix matrix = new Matrix();
			matrix.setRotate(previewRotation);
			// Rotating by 90 or 270 degrees gives an output bitmap with width and height swapped.
			Bitmap rotatedImage = Bitmap.createBitmap(orgImage, 0, 0, width,
					height, matrix, false);

			orgImage.recycle();

			rotatedImage.compress(Bitmap.CompressFormat.JPEG, 90, outstr);

			rotatedImage.recycle();

		}
		return outstr.toByteArray();
	}
	
    public void setBrightness(int iBrightness) {
    	nativeSetBrightness(iBrightness);
    }
	/**
	 * Only the flawless face data is released here; the spotlight data stays loaded until recycle.
	 */
	public void uninit() {

		nativeUninit();

		if (mFlfModelData != null) {
			mFlfModelData.recycle();
			mFlfModelData = null;
		}
	}
}
