/*
 * Wraps a native image buffer from the "dataprovider" library and fills it from raw pixel arrays,
 * Android bitmaps, JPEG or other image files, app assets, or a saved object file, then reads it
 * back out as bitmaps, crops or files. Each fill method calls a native method that works on the
 * object's native handle. On success most of them copy the width and height back from native code
 * into the cached Java fields that the getters and resample guards rely on. Orientation lives only
 * in Java, as a packed value that combines a clockwise rotation code with two mirror flags. File
 * and asset reads decode the image, scale it with a shared fit rule, correct the EXIF rotation and
 * pass the pixels to native code, and the global fit mode picks the rounding those reads use.
 */
package arcsoft.aisg.dataprovider;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;

import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class RawImage
{
    /**
     * Global fit mode shared by every instance. Its ordinal (0 for the first constant, 1 for the
     * second) is what the read methods pass as nFaceMatchRound, so reordering the constants
     * changes the scaling rule in cacuFitSize and in the native readers.
     */
    private static RawReadFitMode stm_ReadFitMode = RawReadFitMode.FIT_MODE_FORPERFECT365;
    public static enum RawReadFitMode
    {
        FIT_MODE_FORPERFECT365,
        FIT_MODE_FORCOMMON,
    }
    /**
     * The field is static, so the new mode applies to later reads on every instance in the
     * process.
     */
    public static synchronized void setNewReadFitMode(RawReadFitMode readFitMode)
    {
        stm_ReadFitMode = readFitMode;
    }

    /**
     * Packed orientation: a RAWDATA_ORIENTATION_* rotation code ORed with optional mirror bits,
     * where 0 means no rotation and no mirror. Native code receives it only through saveSelf and
     * returns it only through readSelf.
     */
    private int         m_nOrientation  = 0;

    /**
     * Native image handle. The Java code here never assigns it; a value of 0 is treated as "no
     * native image" by isDestroyNativeData and by the resample guards.
     */
    private long        m_nativeImgObj  = 0;
    private long        m_nativeMutexPtr= 0;

    static {
        // Loads the library, then reports the SDK level to native code. Any Throwable, including a
        // missing library, is only printed, so the class still loads, but a later native call then
        // throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("dataprovider");
            int nOSVersion = android.os.Build.VERSION.SDK_INT;
            setsysver(nOSVersion);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
    /**
     * The body is empty; calling it only forces class initialisation, which runs the static block
     * above and loads the native library.
     */
    public static void loadRelatedSoLib() {
    }

    /**
     * Instance natives act on this object's native image. After a true result the Java wrappers
     * usually re-read width and height through objImgWidth and objImgHeight.
     */
    private native void     objInit();
    private native void     objFree();
    private native int      objImgWidth(long nImgObj);
    private native int      objImgHeight(long nImgObj);
    private native boolean  allocData(int nWidth, int nHeight, int nFormat);
    private native void     dataDestroy();
    private native long     dataSize();
    private native boolean  assignData(byte[] jData, int nWidth, int nHeight, int nFormat, int nPitch, int nUVPitch);
    private native boolean  copyData(byte[] jData, int nWidth, int nHeight, int nFormat, int nPitch, int nUVPitch, int nMirror);
    private native void     cleanData();
    private native boolean  jpgFile(byte[] jData, int nSize);
    private native boolean  detachDelegateData();
    private native boolean  copyFrom(RawImage other, boolean adaptive);
    private native boolean  cloneData(RawImage other, int nImageFormat);
    private native boolean  copyAdaptively(Bitmap other);
    private native boolean  copyFromBitmap(Bitmap other, int nFormat);
    private native boolean  resample2Raw(RawImage other, Bitmap refJavaBmp);
    private native boolean  resample2bmp(Bitmap refJavaBmp, Rect orgRect);
    private native boolean  resampleByRaw(RawImage other, Rect orgRect);
    private native boolean  readGeneral(String filePath, int nDestImgWidth, int nDestImgHeight, int nFmt, int nRotation);
    private native boolean  readGeneralByRawdata(byte[] dataObj, int nDataSize, int nDestImgWidth, int nDestImgHeight, int nFmt, int nRotation, int nFaceMatchRound);
    private native boolean  readAsset(AssetManager assetManager, String filePath, int fmt, int destImgWidth, int destImgHeight, int nFaceMatchRound);
    private native boolean  readAssertByBuffer(byte[] pBuffer, int width, int height, int fmt, int pitch, int uvPitch, int index);
    private native boolean  readGeneralByBitmap(Bitmap bitmap, int nFmt, int nTargetWidth, int nTargetHeight, int nRotation, int nFaceMatchRound, boolean bLiveness);
    private native boolean  readSelf(String filePath, int[] nRotation);
    private native boolean  saveData(String filePath);
    private native boolean  saveSelf(String filePath, int rotation);
    private native boolean  saveRawDataToImg(String filePath);
    private native void     nv21Data(byte[] jData, int nSize);
    private native boolean  combine2RGBAImage(RawImage other, RawImage grayImg);
    private native boolean  splitRGBAImageToBGRImageGrayImage(RawImage other, RawImage grayImg);
    private native void     combineImg(RawImage other);
    private native boolean  mixRawImageByRaw(RawImage other, float ratio);
    private native       int[]      getOriginalMaskRect();
    private native boolean  resizeFromData(byte[] dataObj, int srcWidth, int srcHeight, int srcFormat, int pitch, int uvPitch, int nDestImgWidth, int nDestImgHeight, int nFmt, int nRotation);
    public static native void setRGBInBmp(Bitmap bmp, int nW, int nH, int nColor);
    private static native void setsysver(int nver);

    /**
     * Delegate-data state: isDelegateData is true only when the array is non-null and both pitches
     * are positive. The Java code shown reads or clears these fields but never fills them.
     */
    private int             m_nDataYPitch   = 0;
    private int             m_nDataUVPitch  = 0;
    private byte[]          m_jDataObj      = null;
    private int             m_nImgHeight    = 0;
    private int             m_nImgWidth     = 0;
    /**
     * Format codes go straight to native calls. The copy, set and resize methods replace
     * IMAGE_DATA_FMT_DEFAULT with IMAGE_DATA_FMT_YUYV before calling native code.
     */
    public static final int IMAGE_DATA_FMT_DEFAULT = 0;
    public static final int IMAGE_DATA_FMT_NV21 = 3;
    public static final int IMAGE_DATA_FMT_NV12 = 4;
    public static final int IMAGE_DATA_FMT_YUYV = 5;
    public static final int IMAGE_DATA_FMT_YVYU = 6;
    public static final int IMAGE_DATA_FMT_RGB  = 7;
    public static final int IMAGE_DATA_FMT_ABGR = 8;
    public static final int IMAGE_DATA_FMT_BGRA = 9;
    public static final int IMAGE_DATA_FMT_BGR = 16;
    public static final int IMAGE_DATA_FMT_ARGB = 17;
    public static final int IMAGE_DATA_FMT_RGBA = 18;
    public static final int IMAGE_DATA_FMT_GRAY = 19;
    /**
     * Private code, used only when mapping RGB_565 bitmaps in createBy(Bitmap) and
     * copyDataFrom(Bitmap).
     */
    private static final int IMAGE_DATA_FMT_565 = 20;


    /**
     * Each rotation code has bit 0x0100 set plus a small index in the low nibble, and
     * RAWDATA_CWROTATE_BIT_MASK keeps exactly those bits. A value that also carries mirror bits
     * therefore still matches: 0x0101 | 0x0200 = 0x0301, and 0x0301 & 0x010F = 0x0101, which reads
     * as 90 degrees.
     */
    public static final int RAWDATA_ORIENTATION_90CW    = 0x0101;
    public static final int RAWDATA_ORIENTATION_180CW   = 0x0102;
    public static final int RAWDATA_ORIENTATION_270CW   = 0x0103;
    public static final int RAWDATA_CWROTATE_BIT_MASK   = 0x010F;

    /**
     * Mirror flags sit above the rotation bits, so they combine with any rotation code and are
     * tested independently by isHMirror and isVMirror.
     */
    public static final int RAWDATA_HMIRROR_BIT_MASK    = 0x0200;
    public static final int RAWDATA_VMIRROR_BIT_MASK    = 0x0400;

    /**
     * Returns null when native allocation fails, so callers must check. On success the size is
     * read back from the native object, not taken from the arguments.
     */
    public static RawImage createBy(int nWidth, int nHeight, int nFormat)
    {
        RawImage pOutImg = new RawImage();
        boolean bRet = pOutImg.allocData(nWidth, nHeight, nFormat);
        if (bRet) {
            pOutImg.m_nImgWidth = pOutImg.objImgWidth(pOutImg.m_nativeImgObj);
            pOutImg.m_nImgHeight = pOutImg.objImgHeight(pOutImg.m_nativeImgObj);
        } else {
            pOutImg = null;
        }
        return pOutImg;
    }

    /**
     * ARGB_8888 maps to RGBA, ALPHA_8 to gray and RGB_565 to the private 565 code. Any other
     * config leaves the code at 0 and gives null. A null bitmap, a null config or any exception
     * during the copy is swallowed and also gives null.
     */
    public static RawImage createBy(Bitmap refBmp)
    {
        int nFormat = 0;
        RawImage pOutImg = null;
        try
        {
            Bitmap.Config bmpCfg = refBmp.getConfig();
            switch (bmpCfg)
            {
                case RGB_565:
                    nFormat = IMAGE_DATA_FMT_565;
                    break;
                case ALPHA_8:
                    nFormat = IMAGE_DATA_FMT_GRAY;
                    break;
                case ARGB_8888:
                    nFormat = IMAGE_DATA_FMT_RGBA;
                    break;
                default:
                    break;
            }
            if (0 != nFormat)
            {
                pOutImg = new RawImage();
                boolean bRet = pOutImg.copyFromBitmap(refBmp, nFormat);
                if (bRet)
                {
                    pOutImg.m_nImgWidth = pOutImg.objImgWidth(pOutImg.m_nativeImgObj);
                    pOutImg.m_nImgHeight = pOutImg.objImgHeight(pOutImg.m_nativeImgObj);
                } else
                {
                    pOutImg = null;
                }
            }
        }
        catch(Exception e)
        {
            
        }
        return pOutImg;
    }




    /**
     * objInit runs before any other native call can be made on the instance.
     */
    public RawImage()
    {
        objInit();
    }

    /**
     * Decodes a raw resource as ARGB_8888 and returns null if decoding fails; the stream is closed
     * after decoding. The purgeable flags are deprecated and ignored on newer Android releases.
     */
    @SuppressWarnings("deprecation")
	public static Bitmap readBitmap(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }
    /**
     * Decodes an asset as ARGB_8888. An open or decode error is printed and gives null, which the
     * asset read path checks before using the bitmap.
     */
    @SuppressWarnings("deprecation")
    private Bitmap getBitmapByAsset(AssetManager assetManager, String assetFileName)
    {
        Bitmap tempSrcBmp = null;
        try
        {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // 获取资源图片
            InputStream is = assetManager.open(assetFileName);
            tempSrcBmp = BitmapFactory.decodeStream(is, null, opt);
            is.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return tempSrcBmp;
    }



    /**
     * Computes the size an image should be scaled to for a target box, never enlarging it. A 90 or
     * 270 rotation swaps the target sides first, because the image is turned after scaling. In
     * mode 0 the image shrinks by the larger ratio so it fits inside the box: 4000×3000 into
     * 1000×1000 gives ratios 4 and 3, divides by 4, and yields 1000×750. In a non-zero mode it
     * divides by the truncated smaller ratio so the result still covers the box: int(3.0) = 3,
     * giving 1333×1000.
     */
    private Point cacuFitSize(int nOrignalW, int nOriginalH, int nTargetW, int nTargetH, int nRotation, int nFaceMatchRound)
    {
        // A zero target side means no limit. The original size is returned unchanged and, unlike
        // the other paths, is not rounded to even.
        if (0 == nTargetW || 0 == nTargetH)
            return new Point(nOrignalW, nOriginalH);

        Point fitSize = new Point(nOrignalW, nOriginalH);
        if (nRotation == 270 || nRotation == 90) {
            int nTempD = nTargetW;
            nTargetW = nTargetH;
            nTargetH = nTempD;
        }

        float fHScale = (float)(nOrignalW) / nTargetW;
        float fVScale = (float)(nOriginalH) / nTargetH;

        if (0 == nFaceMatchRound) {
            float fScale = Math.max(fHScale, fVScale);
            if (fScale > 1.0f) {
                fitSize.x = (int) (nOrignalW / fScale);
                fitSize.y = (int) (nOriginalH / fScale);
            }
        } else {
            // Truncation means a ratio below 2 gives no scaling: 1.9 becomes 1, and only a divisor
            // above 1 shrinks the image.
            int nSacle = (int) Math.min(fHScale, fVScale);
            if (nSacle > 1) {
                fitSize.x = nOrignalW / nSacle;
                fitSize.y = nOriginalH / nSacle;
            }
        }
        // round both sides down to even values
        int nTempD = fitSize.x;
        // With the covering example above, 1333 & ~1 = 1332, so the fit becomes 1332×1000. The
        // guards pass in each branch because the fit never exceeds the original.
        if (nTempD <= nOrignalW) fitSize.x = nTempD & (~1);
        nTempD = fitSize.y;
        if (nTempD <= nOriginalH) fitSize.y = nTempD & (~1);
        return fitSize;
    }

    /**
     * Scales the bitmap to cacuFitSize's result without rotating it; the rotation only swaps the
     * target box. Bitmap.createBitmap may return the source object itself when nothing changes, so
     * callers compare references before recycling.
     */
    private Bitmap resizeBitmap(Bitmap origin, int nBmpWidth, int nBmpHeight, int nRotateDegree, int nFaceMatchRound) {
        if (origin == null) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Point fitSize = cacuFitSize(width, height, nBmpWidth, nBmpHeight, nRotateDegree, nFaceMatchRound);
        float scaleWidth = ((float) fitSize.x) / width;
        float scaleHeight = ((float) fitSize.y) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        return newBM;
    }
    /**
     * Rotates by the given degrees into a bitmap whose sides swap for 90 or 270. createBitmap may
     * return the source itself for 0 degrees, which is why callers compare identities.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        return newBM;
    }
    /**
     * Recycles only a live bitmap, so a null or already recycled bitmap is left alone and repeated
     * calls do nothing. The result is always true.
     */
    private boolean cleanBitmap(Bitmap origin) {
        if (origin != null) {
            if (!origin.isRecycled()) {
                origin.recycle();
            }
        }
        return true;
    }

    /**
     * Writes the EXIF orientation tag for a clockwise rotation, following the EXIF standard that
     * ExifInterface uses: 90 → 6, 180 → 3, 270 → 8. Zero and any other degree leave 1 (normal).
     * saveAttributes rewrites the file, and I/O failures are only printed.
     */
    private static void saveJPEGExifInfo(String fileName, int nRotation) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(fileName);
            int nOrientation = 1;
            switch (nRotation) {
                case 270:
                    nOrientation = 8;
                    break;
                case 180:
                    nOrientation = 3;
                    break;
                case 90:
                    nOrientation = 6;
                    break;
                case 0:
                    nOrientation = 1;
            }
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + nOrientation);
            exif.saveAttributes();
        } catch (IOException e)
        {
            System.out.println(e);
        }
    }


    /**
     * A null path gives false without a native call.
     */
    private boolean saveRawImageWithFile(String filePath)
    {
        boolean bRet = false;
        if (null != filePath)
            bRet = saveRawDataToImg(filePath);
        return bRet;
    }

    /**
     * Converts the EXIF tag to clockwise degrees. Only the three pure rotations are mapped, so
     * mirrored or transposed tags, a missing tag, a null path or a read error all give 0.
     */
    private int getBitmapRotationByGeneralPath(String filePath) {
        int nRotation = 0;
        if (filePath == null) {
            return 0;
        }
        try {
            ExifInterface ei = new ExifInterface(filePath);
            int nOrient = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (ExifInterface.ORIENTATION_ROTATE_90 == nOrient) {
                nRotation = 90;
            } else if (ExifInterface.ORIENTATION_ROTATE_270 == nOrient) {
                nRotation = 270;
            } else if (ExifInterface.ORIENTATION_ROTATE_180 == nOrient) {
                nRotation = 180;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nRotation;
    }

    /**
     * Same mapping as for file paths, but reads the EXIF block from an asset stream; the stream is
     * closed after ExifInterface has parsed it, and failures give 0.
     */
    private int getBitmapRotationByAsset(AssetManager assetManager, String assetFileName) {
        int nRotation = 0;
        try {
            InputStream inputStream = assetManager.open(assetFileName);
            ExifInterface ei = new ExifInterface(inputStream);
            inputStream.close();
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch(orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    nRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    nRotation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    nRotation = 180;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nRotation;
    }

    /**
     * Full-size decode with no scaling; a null path or an undecodable file gives null.
     */
    private Bitmap getBitmapByGeneralPath(String filePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        Bitmap output = null;
        if (filePath!=null) {
            opt.inJustDecodeBounds = false;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inDither = true; //optional
            output = BitmapFactory.decodeFile(filePath, opt);
        }
        return output;
    }
    /**
     * Reads only the bounds first, then decodes with a subsample factor so a large file is never
     * decoded at full size. For a 4000×3000 file fit into 1000×1000, scale is 0.25 and
     * inSampleSize is 4; when no shrinking is needed, scale is 1 and inSampleSize is 1. The
     * decoder may round the factor to a power of two, so resizeBitmap then brings the result to
     * the exact fit.
     */
    private Bitmap getZoomBitmapByGeneralPath(String filePath, int nWidth, int nHeight, final int nRotation, int nFaceMatchRound) {
        Bitmap output = null;
        if (null != filePath) {
            Point imageSize = getImageSize(filePath);
            final int nImgW = imageSize.x;
            final int nImgH = imageSize.y;
            Point destImgSize = cacuFitSize(nImgW, nImgH, nWidth, nHeight, nRotation, nFaceMatchRound);
            float widthScale = (float)destImgSize.x / (float)nImgW;
            float heightScale = (float)destImgSize.y / (float)nImgH;
            // Taking the larger ratio and truncating 1 / scale keeps the subsampled bitmap at
            // least as large as the fit on both sides.
            float scale = Math.max(widthScale, heightScale);

            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inDither = true; //optional
            int nScale = (int)(1.0 / scale);
            opt.inSampleSize = nScale;
            output = BitmapFactory.decodeFile(filePath, opt);
        }
        return output;
    }


    /**
     * Bounds-only decode, so no pixels are allocated. BitmapFactory sets outWidth and outHeight to
     * -1 when the file cannot be decoded, and a null path returns null.
     */
    public static Point getImageSize(String filePath) {
        Point imgSize = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        if (null != filePath) {
            opt.inJustDecodeBounds = true; // ignore decoding
            BitmapFactory.decodeFile(filePath, opt);
            imgSize = new Point();
            imgSize.x = opt.outWidth;
            imgSize.y = opt.outHeight;
        }
        return imgSize;
    }

    public  int     imageWidth()        {return m_nImgWidth;}
    public  int     imageHeight()       {return m_nImgHeight;}
    /**
     * Width after the stored rotation is applied. 90 and 270 swap the sides, so a 640×480 image
     * with RAWDATA_ORIENTATION_90CW reports 480 here; the mirror bits are masked off and have no
     * effect.
     */
    public  int     afterOrientImgWidth() {
        switch (m_nOrientation & RAWDATA_CWROTATE_BIT_MASK) {
            case RAWDATA_ORIENTATION_90CW: case RAWDATA_ORIENTATION_270CW:
                return m_nImgHeight;
        }
        return m_nImgWidth;
    }
    /**
     * Counterpart of afterOrientImgWidth with the same swap rule.
     */
    public  int     afterOrientImgHeight() {
        switch (m_nOrientation & RAWDATA_CWROTATE_BIT_MASK) {
            case RAWDATA_ORIENTATION_90CW: case RAWDATA_ORIENTATION_270CW:
                return m_nImgWidth;
        }
        return m_nImgHeight;
    }
    /**
     * Asks native code for the size on each call instead of using a cached field.
     */
    public  long    getImageDataSize() {return dataSize();}
    public  int     getOrientation()    {return m_nOrientation;}
    /**
     * Decodes only the three RAWDATA_ORIENTATION_* codes. Any other masked value, including 0 or a
     * raw degree stored by setOrientation(int), gives 0.
     */
    public  int     getCWDegree()       {
        int nDegree = 0;
        switch (m_nOrientation & RAWDATA_CWROTATE_BIT_MASK) {
            case RAWDATA_ORIENTATION_90CW:
                nDegree = 90;
                break;
            case RAWDATA_ORIENTATION_180CW:
                nDegree = 180;
                break;
            case RAWDATA_ORIENTATION_270CW:
                nDegree = 270;
                break;
        }
        return nDegree;
    }
    public  boolean isDestroyNativeData() {return m_nativeImgObj == 0;}

    /**
     * Builds the packed value. Degrees other than 90, 180 and 270 add no rotation code, so 0 or 45
     * keep only the mirror bits. Example: (90, true, false) gives 0x0101 | 0x0200 = 0x0301.
     */
    public  void    setOrientation(int degree, boolean bHMirror, boolean bVMirror) {
        int nOrientation = 0;
        nOrientation |= bHMirror ? RAWDATA_HMIRROR_BIT_MASK : 0;
        nOrientation |= bVMirror ? RAWDATA_VMIRROR_BIT_MASK : 0;
        switch (degree) {
            case 90:
                nOrientation |= RAWDATA_ORIENTATION_90CW;
                break;
            case 180:
                nOrientation |= RAWDATA_ORIENTATION_180CW;
                break;
            case 270:
                nOrientation |= RAWDATA_ORIENTATION_270CW;
                break;
        }
        m_nOrientation = nOrientation;
    }
    /**
     * Stores the argument unchanged as the packed value, not as degrees. Pass 0 or a value built
     * from the RAWDATA_* constants, as the non-JPEG file read does when it passes 0.
     */
    public  void    setOrientation(int degree) {
        m_nOrientation = degree;
    }

    public  boolean isHMirror() {return (m_nOrientation & RAWDATA_HMIRROR_BIT_MASK) == RAWDATA_HMIRROR_BIT_MASK;}

    public  boolean isVMirror() {return (m_nOrientation & RAWDATA_VMIRROR_BIT_MASK) == RAWDATA_VMIRROR_BIT_MASK;}

    /**
     * Releases the native data through dataDestroy; the cached width, height and orientation keep
     * their old values.
     */
    public  void    destroyData()       {dataDestroy();}

    /**
     * When the garbage collector finalises the instance, frees the native object, then resets the
     * cached fields before calling the superclass.
     */
    @Override
    public void finalize() throws Throwable {
        objFree();
        m_jDataObj = null;
        m_nDataYPitch = 0;
        m_nDataUVPitch = 0;
        m_nImgWidth = m_nImgHeight = 0;
        m_nOrientation = 0;

        super.finalize();
    }

    /**
     * On success copies the source's cached width, height and orientation rather than re-reading
     * native values, so the source's fields must already be current. The native copy is
     * non-adaptive.
     */
    public  boolean copyDataFrom(RawImage other) {
        boolean bRet = copyFrom(other, false);
        if (bRet) {
            m_nImgWidth = other.m_nImgWidth;
            m_nImgHeight = other.m_nImgHeight;
            m_nOrientation = other.m_nOrientation;
        }
        return bRet;
    }
    /**
     * Same as the overload above, but forwards the adaptive flag to the native copy.
     */
    public  boolean copyDataFrom(RawImage other, boolean bAdaptive) {
        boolean bRet = copyFrom(other, bAdaptive);
        if (bRet) {
            m_nImgWidth = other.m_nImgWidth;
            m_nImgHeight = other.m_nImgHeight;
            m_nOrientation = other.m_nOrientation;
        }
        return bRet;
    }



    /**
     * Caller-supplied pitches are passed through unchanged and no mirroring is requested. A null
     * array gives false without a native call.
     */
    public  boolean copyDataBy(byte[] jRawData, int nWidth, int nHeight, int nFormat, int nYPitch, int nUVPitch)
    {
        if (nFormat == IMAGE_DATA_FMT_DEFAULT)
            nFormat = IMAGE_DATA_FMT_YUYV;
        if (null != jRawData && copyData(jRawData, nWidth, nHeight, nFormat, nYPitch, nUVPitch, 0)) {
            m_nImgWidth = objImgWidth(m_nativeImgObj);
            m_nImgHeight = objImgHeight(m_nativeImgObj);
            return true;
        }
        return false;
    }
    /**
     * Delegates with mirror 0, so the pitches come from copyDataWithMirror's table.
     */
    public  boolean copyDataBy(byte[] jRawData, int nWidth, int nHeight, int nFormat)
    {
        return copyDataWithMirror(jRawData, nWidth, nHeight, nFormat, 0);
    }

    /**
     * Derives pitches from width and format: a 640-wide YUYV image gets a Y pitch of 1280, RGB
     * 1920, RGBA 2560, gray 640. Only the default branch, which covers NV21, NV12 and unknown
     * codes, sets a UV pitch, equal to the width. nMirror goes to native code as is.
     */
    public  boolean copyDataWithMirror(byte[] jRawData, int nWidth, int nHeight, int nFormat, int nMirror)
    {
        if (nFormat == IMAGE_DATA_FMT_DEFAULT)
            nFormat = IMAGE_DATA_FMT_YUYV;
        int nYPitch = 0;
        int nUVPitch = 0;
        switch (nFormat)
        {
            case IMAGE_DATA_FMT_YUYV:
            case IMAGE_DATA_FMT_YVYU:
                nYPitch = nWidth * 2;
                break;
            case IMAGE_DATA_FMT_RGB:
            case IMAGE_DATA_FMT_BGR:
                nYPitch = nWidth * 3;
                break;
            case IMAGE_DATA_FMT_BGRA:
            case IMAGE_DATA_FMT_ARGB:
            case IMAGE_DATA_FMT_RGBA:
            case IMAGE_DATA_FMT_ABGR:
                nYPitch = nWidth * 4;
                break;
            case IMAGE_DATA_FMT_GRAY:
                nYPitch = nWidth;
                break;
            default:
                nYPitch = nUVPitch = nWidth;
                break;
        }
        if ((null != jRawData) && copyData(jRawData, nWidth, nHeight, nFormat, nYPitch, nUVPitch, nMirror)) {
            m_nImgWidth = objImgWidth(m_nativeImgObj);
            m_nImgHeight = objImgHeight(m_nativeImgObj);
            return true;
        }
        return false;
    }

    /**
     * Same null check and size refresh as copyDataBy, but calls assignData instead of copyData.
     */
    public  boolean setData(byte[] jRawData, int nWidth, int nHeight, int nFormat, int nYPitch, int nUVPitch)
    {
        if (nFormat == IMAGE_DATA_FMT_DEFAULT)
            nFormat = IMAGE_DATA_FMT_YUYV;
        if ((null != jRawData) && assignData(jRawData, nWidth, nHeight, nFormat, nYPitch, nUVPitch)) {
            m_nImgWidth = objImgWidth(m_nativeImgObj);
            m_nImgHeight = objImgHeight(m_nativeImgObj);
            return true;
        }
        return false;
    }
    /**
     * Pitches follow the same table as copyDataWithMirror; the call then goes to assignData.
     */
    public  boolean setData(byte[] jRawData, int nWidth, int nHeight, int nFormat)
    {
        if (nFormat == IMAGE_DATA_FMT_DEFAULT)
            nFormat = IMAGE_DATA_FMT_YUYV;
        int nYPitch = 0;
        int nUVPitch = 0;
        switch (nFormat)
        {
            case IMAGE_DATA_FMT_YUYV:
            case IMAGE_DATA_FMT_YVYU:
                nYPitch = nWidth * 2;
                break;
            case IMAGE_DATA_FMT_RGB:
            case IMAGE_DATA_FMT_BGR:
                nYPitch = nWidth * 3;
                break;
            case IMAGE_DATA_FMT_BGRA:
            case IMAGE_DATA_FMT_ARGB:
            case IMAGE_DATA_FMT_RGBA:
            case IMAGE_DATA_FMT_ABGR:
                nYPitch = nWidth * 4;
                break;
            case IMAGE_DATA_FMT_GRAY:
                nYPitch = nWidth;
                break;
            default:
                nYPitch = nUVPitch = nWidth;
                break;
        }
        if ((null != jRawData) && assignData(jRawData, nWidth, nHeight, nFormat, nYPitch, nUVPitch)) {
            m_nImgWidth = objImgWidth(m_nativeImgObj);
            m_nImgHeight = objImgHeight(m_nativeImgObj);
            return true;
        }
        return false;
    }
    /**
     * Returns the held array only when isDelegateData is true and the native detach succeeds,
     * otherwise null. The Java field itself is not cleared here.
     */
    public  byte[]  detachData()
    {
        byte[]  jOldDelegateData = null;
        if (isDelegateData() && null != (jOldDelegateData = m_jDataObj)
                && detachDelegateData()) {
            return jOldDelegateData;
        }
        return null;
    }

    public  boolean isDelegateData()
    {
        return (null != m_jDataObj) && m_nDataYPitch > 0 && m_nDataUVPitch > 0;
    }

    /**
     * Copies the cached size into a new instance before the native clone. On success it clears the
     * clone's delegate fields, so isDelegateData is false for it, and copies this orientation.
     * Failure returns null; a target format of 0 is what cloneRawImg passes.
     */
    public  RawImage convert2RawImg(int nTargetFormat)
    {
        RawImage pOut = new RawImage();
        pOut.m_nImgWidth = m_nImgWidth;
        pOut.m_nImgHeight = m_nImgHeight;
        boolean bRet = cloneData(pOut, nTargetFormat);
        if (!bRet)
            pOut = null;
        else
        {
            pOut.m_jDataObj = null;
            pOut.m_nDataYPitch = 0;
            pOut.m_nDataUVPitch = 0;
            pOut.m_nOrientation = m_nOrientation;
        }
        return pOut;
    }
    public  RawImage cloneRawImg() {return convert2RawImg(0);}
    /**
     * Uses the same config mapping as createBy(Bitmap). Unsupported configs return false without a
     * native call, and a null bitmap throws NullPointerException because nothing here catches it.
     */
    public  boolean copyDataFrom(Bitmap refJavaBmp)
    {
        int nFormat = 0;
        Bitmap.Config bmpCfg = refJavaBmp.getConfig();
        switch (bmpCfg)
        {
            case RGB_565:
                nFormat = IMAGE_DATA_FMT_565;
                break;
            case ALPHA_8:
                nFormat = IMAGE_DATA_FMT_GRAY;
                break;
            case ARGB_8888:
                nFormat = IMAGE_DATA_FMT_RGBA;
                break;
            default:
                break;
        }
        return 0 == nFormat ? false : copyFromBitmap(refJavaBmp, nFormat);
    }
    public  boolean copyBitmap(Bitmap refJavaBmp)
    {
        return copyAdaptively(refJavaBmp);
    }
    /**
     * The plain variant and the face-shape variant differ only in the flag that reaches
     * readGeneralByBitmap as bLiveness.
     */
    public  boolean readAssetFile(AssetManager assetManager, String assetFileName, int nFmt, int nTargetWidth, int nTargetHeight)
    {
        return readFaceShapeAssetFileWithFaceShape(assetManager, assetFileName, nFmt, nTargetWidth, nTargetHeight, false);
    }
    public boolean readFaceShapeAssetFile(AssetManager assetManager, String assetFileName, int nFmt, int nTargetWidth, int nTargetHeight)
    {
        return readFaceShapeAssetFileWithFaceShape(assetManager, assetFileName, nFmt, nTargetWidth, nTargetHeight, true);
    }
    /**
     * First tries assetFileName as a file system path. When AppUtils.fileExists reports it and
     * native jpgFile accepts the bytes, the native reader decodes them with the EXIF rotation and
     * the fit mode. Otherwise the name is opened through the AssetManager, decoded, scaled with
     * the rotation-aware fit, and passed to readGeneralByBitmap together with the EXIF rotation.
     */
    public boolean readFaceShapeAssetFileWithFaceShape(AssetManager assetManager, String assetFileName, int nFmt, int nTargetWidth, int nTargetHeight, boolean bForFaceshape)
    {
        boolean bRet = false;
        boolean bForGeneral = true;
        byte[] jData = null;
        boolean bFileExist = AppUtils.fileExists(assetFileName);
        if (bFileExist) {
            int nRotation = 0;
            jData = getFileBytes(assetFileName);
            nRotation = getBitmapRotationByGeneralPath(assetFileName);
            if (null != jData && jpgFile(jData, jData.length)) {
                bRet = readGeneralByRawdata(jData, jData.length, nTargetWidth, nTargetHeight, nFmt, nRotation, stm_ReadFitMode.ordinal());
                if (bRet) {
                    m_nImgWidth = objImgWidth(m_nativeImgObj);
                    m_nImgHeight = objImgHeight(m_nativeImgObj);
                }
                // Set inside the JPEG branch, so a failed native JPEG decode returns false instead
                // of retrying the name as an asset.
                bForGeneral = false;
            }
        }

        if (bForGeneral) {
            int nRotation = 0;
            nRotation = getBitmapRotationByAsset(assetManager, assetFileName);
            Bitmap tempSrcBmp = getBitmapByAsset(assetManager, assetFileName);
            if (tempSrcBmp != null && !tempSrcBmp.isRecycled()) {
                boolean bLiveness = bForFaceshape;
                boolean bExtr = false;
                Bitmap targetBmp = resizeBitmap(tempSrcBmp, nTargetWidth, nTargetHeight, nRotation, stm_ReadFitMode.ordinal());
                // The source is recycled only when resizing produced a new object. When
                // createBitmap returned the same bitmap, recycling it here would also destroy
                // targetBmp.
                if (targetBmp != tempSrcBmp) {
                    cleanBitmap(tempSrcBmp);
                }
                if (targetBmp != null && readGeneralByBitmap(targetBmp, nFmt, nTargetWidth, nTargetHeight, nRotation, stm_ReadFitMode.ordinal(), bLiveness)) {
                    bExtr = true;
                }
                if (bExtr) {
                    m_nImgWidth = objImgWidth(m_nativeImgObj);
                    m_nImgHeight = objImgHeight(m_nativeImgObj);
                }
                // Both bitmaps are recycled after the native read. If they are the same object,
                // the second call does nothing, because cleanBitmap skips recycled bitmaps.
                cleanBitmap(targetBmp);
                cleanBitmap(tempSrcBmp);
                bRet = bExtr;
            }
        }
        return bRet;
    }
    public boolean readGeneralFile(String filePath, int nFmt, int nTargetWidth, int nTargetHeight)
    {
        return readGeneralFileWithFaceShape(filePath, nFmt, nTargetWidth, nTargetHeight, false);
    }
    public boolean readGeneralFileForFaceshape(String filePath, int nFmt, int nTargetWidth, int nTargetHeight)
    {
        return readGeneralFileWithFaceShape(filePath, nFmt, nTargetWidth, nTargetHeight, true);
    }
    /**
     * A missing file returns false at once. Bytes that native jpgFile accepts go to
     * readPictureGeneralFile, which hands the EXIF rotation to native code; bForFaceshape only
     * reaches the other branch. Other formats are subsampled during decode, scaled to the exact
     * fit and rotated in Java. They are then passed to native code with rotation 0, so the stored
     * orientation is reset to 0.
     */
    public boolean readGeneralFileWithFaceShape(String filePath, int nFmt, int nTargetWidth, int nTargetHeight, boolean bForFaceshape)
    {
        boolean bRet = false;
        boolean bFileExist = AppUtils.fileExists(filePath);
        if (!bFileExist) {
            return bRet;
        }

        byte[] jData = getFileBytes(filePath);
        int nRotation = getBitmapRotationByGeneralPath(filePath);
        if (null != jData && jpgFile(jData, jData.length))
        {
            return readPictureGeneralFile(jData, nRotation, nFmt, nTargetWidth, nTargetHeight);
        } else {
            try {
                Bitmap tempSrcBmp = getZoomBitmapByGeneralPath(filePath, nTargetWidth, nTargetHeight, nRotation, stm_ReadFitMode.ordinal());
                if (null != tempSrcBmp && !tempSrcBmp.isRecycled()) {
                    Bitmap targetBmp = resizeBitmap(tempSrcBmp, nTargetWidth, nTargetHeight, nRotation, stm_ReadFitMode.ordinal());
                    if (targetBmp != tempSrcBmp) {
                        cleanBitmap(tempSrcBmp);
                    }
                    boolean bLiveness = bForFaceshape;
                    boolean bExtr = false;
                    // For example, 90 degrees turns a 1000×750 bitmap into 750×1000; the fit
                    // computed earlier already swapped the target sides for this rotation.
                    Bitmap rotatedBmp = rotateBitmap(targetBmp, nRotation);
                    if (rotatedBmp != targetBmp) {
                        cleanBitmap(targetBmp);
                    }
                    // Covers the case where resizing returned the source and rotation made a new
                    // bitmap; cleanBitmap ignores the call if the source was already recycled
                    // above.
                    if (rotatedBmp != tempSrcBmp) {
                        cleanBitmap(tempSrcBmp);
                    }
                    if (rotatedBmp != null && readGeneralByBitmap(rotatedBmp, nFmt, nTargetWidth, nTargetHeight, 0, stm_ReadFitMode.ordinal(), bLiveness)) {
                        bExtr = true;
                    }
                    if (bExtr) {
                        m_nImgWidth = objImgWidth(m_nativeImgObj);
                        m_nImgHeight = objImgHeight(m_nativeImgObj);
                        setOrientation(0);
                    }
                    cleanBitmap(rotatedBmp);
                    cleanBitmap(targetBmp);
                    bRet = bExtr;
                }
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError while decoding or transforming a large image is caught, and
                // the method returns false.
                e.printStackTrace();
            }
        }
        return bRet;
    }

    /**
     * Requires a live native object and a positive cached size, otherwise returns null. The
     * sub-rectangle is clipped to the image and dropped if it does not overlap. The image is
     * rendered to a bitmap by resample2JavaBmp, and native resample2Raw fills a new instance from
     * that bitmap, which then takes this orientation.
     */
    public RawImage resample2RawImg(int nTargetFormat, int nTargetRotation, Rect refSubRect)
    {
        if (0 == m_nativeImgObj || m_nImgWidth <= 0  || m_nImgHeight <= 0)
            return null;
        RawImage pRetRawImg = null;
        RawImage tmpRawImg = new RawImage();
        Rect subRect = null;
        if (null != refSubRect)
        {
            subRect = new Rect(refSubRect);
            // Rect.intersect clips subRect in place and returns false when there is no overlap;
            // for example, (-10,-10,50,50) on a 100×100 image becomes (0,0,50,50).
            if (!subRect.intersect(0, 0, m_nImgWidth, m_nImgHeight))
                subRect = null;
        }
        Bitmap tempBmp = resample2JavaBmp(nTargetFormat, nTargetRotation, subRect);
        if (null != tempBmp)
        {
            boolean bRet = resample2Raw(tmpRawImg, tempBmp);
            if (bRet)
            {
                tmpRawImg.m_nImgWidth = tmpRawImg.objImgWidth(tmpRawImg.m_nativeImgObj);
                tmpRawImg.m_nImgHeight = tmpRawImg.objImgHeight(tmpRawImg.m_nativeImgObj);
                tmpRawImg.m_nOrientation = m_nOrientation;
            }
            cleanBitmap(tempBmp);
            pRetRawImg = bRet ? tmpRawImg : null;
        }
        else
        {
            // Without a bitmap there is nothing to fill, so the new instance's native data is
            // released and null is returned.
            tmpRawImg.destroyData();
        }
        return pRetRawImg;
    }
    /**
     * Allocates a full-size ARGB_8888 bitmap and fills it through native resample2bmp. Any
     * Throwable from allocation or the native call, such as OutOfMemoryError, gives null. A valid
     * sub-rectangle then crops the bitmap, and the full-size one is recycled.
     */
    public Bitmap resample2JavaBmp(int nTargetFormat, int nTargetRotation, Rect refSubRect)
    {
        if (0 == m_nativeImgObj || m_nImgWidth <= 0  || m_nImgHeight <= 0)
            return null;
        Bitmap tempBmp = null;
        boolean bRet = false;
        try
        {
            tempBmp = Bitmap.createBitmap(m_nImgWidth, m_nImgHeight, Bitmap.Config.ARGB_8888);
            bRet = resample2bmp(tempBmp, null);
        }
        catch (Throwable e) {
            bRet = false;
            e.printStackTrace();
            tempBmp = null;
        }
        Rect subRect = null;
        if (null != refSubRect)
        {
            subRect = new Rect(refSubRect);
            if (!subRect.intersect(0, 0, m_nImgWidth, m_nImgHeight))
                subRect = null;
        }
        if (null != subRect && null != tempBmp && bRet) {
            int nSubImgWidth = subRect.right - subRect.left;
            int nSubImgHeight = subRect.bottom - subRect.top;
            // Crop sides are rounded down to even by shifting: a clipped rect (10,10,311,211) has
            // width 301 and height 201 and is cropped as 300×200 from (10,10).
            nSubImgWidth = (nSubImgWidth>>1)<<1;
            nSubImgHeight = (nSubImgHeight>>1)<<1;
            Bitmap subBmp = Bitmap.createBitmap(tempBmp, subRect.left, subRect.top, nSubImgWidth, nSubImgHeight, null, false);
            cleanBitmap(tempBmp);
            tempBmp = subBmp;
        }
        return tempBmp;
    }

    /**
     * A null config falls back to ARGB_8888. Neither allocation failures nor the native result are
     * handled here, so an allocation error propagates to the caller.
     */
    public Bitmap resample2JavaBmp(Bitmap.Config outCfg) {
        Bitmap tempBmp = null;
        if (outCfg == null) {
            outCfg = Bitmap.Config.ARGB_8888;
        }
        if (0 == m_nativeImgObj || m_nImgWidth <= 0  || m_nImgHeight <= 0)
            return tempBmp;
        tempBmp = Bitmap.createBitmap(m_nImgWidth, m_nImgHeight, outCfg);
        resample2bmp(tempBmp, null);

        return tempBmp;
    }

    /**
     * Scales the rendered bitmap uniformly to fit within nMaxW × nMaxH, which also enlarges
     * smaller images. A 4000×3000 image in 1000×1000 uses min(0.25, 0.333) = 0.25 and yields
     * 1000×750, while a 500×400 image uses 2.0. The result is copied into a new instance through
     * createBy(Bitmap), so only its supported configs succeed.
     */
    public RawImage constructRawImage(Bitmap.Config outCfg, int nMaxW, int nMaxH) {
        Bitmap origin = resample2JavaBmp(outCfg);
        if (origin == null) {
            return null;
        }
        float fScale = Math.min((float)nMaxW / origin.getWidth(), (float)(nMaxH) / origin.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(fScale, fScale);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
        origin.recycle();
        RawImage pRawImage = null;
        if (newBM != null) {
            pRawImage = RawImage.createBy(newBM);
            newBM.recycle();
        }
        return pRawImage;
    }

    /**
     * The native array is read as left, top, right, bottom. A null or wrong-length result becomes
     * an empty rectangle at the origin, never null.
     */
    public Rect getRawImageOriginalMaskRect()
    {
        int[] pRet = getOriginalMaskRect();
        if (null == pRet || pRet.length != 4)
            return new Rect(0,0,0,0);
        return new Rect(pRet[0],pRet[1],pRet[2],pRet[3]);
    }
    /**
     * Passes no source rectangle to the native call. On success only the orientation is copied
     * from other.
     */
    public boolean resampleByRawImg(RawImage other)
    {
        boolean bRet = resampleByRaw(other, null);
        if (bRet)
            m_nOrientation = other.m_nOrientation;
        return bRet;
    }
    public void cleanGrayData()
    {
        cleanData();
    }
    /**
     * Calls native code only when img2 is non-null and has a positive cached width and height; the
     * locals exist only for that test.
     */
    public void combineImage(RawImage img2)
    {
        int width = 0;
        int height = 0;
        if (img2 != null && (width = img2.imageWidth()) > 0
                && (height = img2.imageHeight()) > 0) {
            combineImg(img2);
        }
    }

    /**
     * A null partner gives false without a native call; fRatio goes to native code unchecked.
     */
    public boolean mixRawImageByRawImage(RawImage other, float fRatio)
    {
        if (null == other)
            return false;
        return mixRawImageByRaw(other, fRatio);
    }
    public boolean saveFile(String filePath)
    {
        boolean bRet = false;
        if (null != filePath)
            bRet = saveRawImageWithFile(filePath);
        return bRet;
    }

    /**
     * Treats rawData as ARGB_8888 pixels of the cached size, and dataLength is only checked for
     * being non-zero. copyPixelsFromBuffer throws a RuntimeException when the array holds fewer
     * than width × height × 4 bytes; for example, 640×480 needs 1228800 bytes.
     */
    public boolean saveRawData( String fileName, byte[] rawData, long dataLength){

        if ( rawData != null && dataLength != 0 ){
            Bitmap bmp = Bitmap.createBitmap(m_nImgWidth , m_nImgHeight, Bitmap.Config.ARGB_8888);
            ByteBuffer buffer = ByteBuffer.wrap(rawData);
            bmp.copyPixelsFromBuffer(buffer);
            boolean bSucc = false;
            try {
                Bitmap.CompressFormat type = Bitmap.CompressFormat.PNG;
                int nQuality = 100;
                // The format comes from a substring test anywhere in the name, so "photo.jpg.png"
                // is saved as JPEG. Every other name is saved as PNG, for which the quality value
                // has no effect.
                if (fileName.contains("jpg") || fileName.contains("jpeg") ) {
                    type = Bitmap.CompressFormat.JPEG;
                }
                OutputStream os = new FileOutputStream(fileName);
                bSucc = bmp.compress(type, nQuality, os);
                os.close();
                // The EXIF tag is written after the stream is closed, using the stored clockwise
                // rotation.
                saveJPEGExifInfo(fileName, getCWDegree());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bSucc;
        }

        return false;
    }

    /**
     * Saves the packed orientation together with the image through native code; readObject
     * restores it from slot 0 of its array.
     */
    public boolean saveObject(String filePath)
    {
        boolean bRet = false;

        if (null != filePath)
            bRet = saveSelf(filePath, m_nOrientation);
        return bRet;
    }

    /**
     * Null or empty bytes give false without a native call. The rotation and the current fit mode
     * go to the native decoder, and on success the stored orientation becomes 0.
     */
    public boolean readPictureGeneralFile(byte[] jPictureRawData, int nRotation, int nFmt, int nTargetWidth, int nTargetHeight)
    {
        boolean bRet = false;

        if (null != jPictureRawData && jPictureRawData.length > 0
                && readGeneralByRawdata(jPictureRawData, jPictureRawData.length, nTargetWidth, nTargetHeight, nFmt, nRotation, stm_ReadFitMode.ordinal()))
        {
            bRet = true;
            m_nImgWidth = objImgWidth(m_nativeImgObj);
            m_nImgHeight = objImgHeight(m_nativeImgObj);
            m_nOrientation = 0;
        }
        return bRet;
    }

    /**
     * The native reader fills a two-slot array; only slot 0 is used, as the packed orientation
     * that saveObject wrote.
     */
    public boolean readObject(String filePath)
    {
        boolean bRet = false;
        if (null != filePath)
        {
            int     orientation[] = new int[2];
            bRet = readSelf(filePath, orientation);
            if (bRet)
            {
                m_nImgWidth = objImgWidth(m_nativeImgObj);
                m_nImgHeight = objImgHeight(m_nativeImgObj);
                m_nOrientation = orientation[0];
            }
        }
        return bRet;
    }

    /**
     * Pitches follow the same table as copyDataWithMirror. The resized image keeps the source
     * format; the native resize takes no fit mode, so nFaceMatchRound is not passed on.
     */
    public  boolean resizeMirrorData(byte[] jRawData, int nWidth, int nHeight, int nFormat, int nDestImgWidth, int nDestImgHeight, int nRotation, int nFaceMatchRound)
    {
        int nYPitch = 0;
        int nUVPitch = 0;
        if (nFormat == IMAGE_DATA_FMT_DEFAULT)
            nFormat = IMAGE_DATA_FMT_YUYV;

        switch (nFormat)
        {
            case IMAGE_DATA_FMT_YUYV:
            case IMAGE_DATA_FMT_YVYU:
                nYPitch = nWidth * 2;
                break;
            case IMAGE_DATA_FMT_RGB:
            case IMAGE_DATA_FMT_BGR:
                nYPitch = nWidth * 3;
                break;
            case IMAGE_DATA_FMT_BGRA:
            case IMAGE_DATA_FMT_ARGB:
            case IMAGE_DATA_FMT_RGBA:
            case IMAGE_DATA_FMT_ABGR:
                nYPitch = nWidth * 4;
                break;
            case IMAGE_DATA_FMT_GRAY:
                nYPitch = nWidth;
                break;
            default:
                nYPitch = nUVPitch = nWidth;
                break;
        }
        // On success the cached size is re-read from the native object, not copied from the
        // destination arguments.
        if ((null != jRawData) && resizeFromData(jRawData, nWidth, nHeight, nFormat, nYPitch, nUVPitch, nDestImgWidth, nDestImgHeight, nFormat, nRotation)) {
            m_nImgWidth = objImgWidth(m_nativeImgObj);
            m_nImgHeight = objImgHeight(m_nativeImgObj);
            return true;
        }
        return false;
    }

    /**
     * The second argument is passed unchanged to nv21Data's nSize parameter.
     */
    public  void getImageData(byte[] jData, int nDataFmt){
        nv21Data(jData, nDataFmt);
    }

    /**
     * Reads the whole file in a single call sized by available(). An empty file, a short read, a
     * missing file or an I/O error all give null, which sends the callers past the JPEG check to
     * their bitmap branches.
     */
    private byte[] getFileBytes(String filePath) {
        InputStream is = null;
        int len = 0;
        byte[] buffer = null;
        try {
            is = new FileInputStream(new File(filePath));
            len = is.available();
            if (len > 0) {
                buffer = new byte[len];
                int nread = is.read(buffer, 0, len);
                if (nread != len) {
                    buffer = null;
                }
            }
            is.close();
            if(buffer != null && len > 0)
            {
                return buffer;
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Thin wrapper: the result comes straight from native code, and no cached size field is
     * updated here or in the split method below.
     */
    public boolean combine2RGBAImageOfBGRImageAndGrayImage(RawImage bgrImage, RawImage grayImage){
        return combine2RGBAImage(bgrImage, grayImage);
    }

    public boolean splitRGBAImage2BGRImageGrayImage(RawImage bgrImage, RawImage grayImage) {
        return splitRGBAImageToBGRImageGrayImage(bgrImage, grayImage);
    }

}
