/*
 * Java side of a native face-result object that detectors fill. getFaces reads the face count,
 * rectangles and orientations from native code once and caches them in mFaces. An mFaceNum of -1
 * marks that cache as not yet read, and reset restores that state along with the native reset.
 */
package arcsoft.pssg.engineapi;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;

// 人脸信息
public class FaceInfo {
	private Face[] mFaces;
	/**
	 * -1 means not yet read from native code, and 0 means no faces.
	 */
	private int mFaceNum = -1;

	private long mNativeInstance;

	private volatile boolean bHasHead;

	private native boolean nativeCopy(long newobject);

	private native void nativeCreate();

	private native void nativeDestroy();

	private native int nativeGetFaceNum();

	private native long nativeGetFaces(int[] rect, int[] orientation);

	public static native int getSOVerStrList(ArrayList<String> verStrLst);
	
	public static native boolean approximateEqual(final FaceInfo face_info1, final FaceInfo face_info2, int margin_in_pixel);

	private native void nativeReset();

	public FaceInfo() {
		nativeCreate();
	}

	public boolean copyFrom(final FaceInfo inputCpData) {
		boolean boRet = false;

		// Copies only when the source has a native object. The Java-side cache is copied only
		// after the native copy succeeds. Arrays.copyOf is shallow, so both instances share the
		// same Face objects.
		if (inputCpData != null && inputCpData.mNativeInstance != 0) {
			boRet = nativeCopy(inputCpData.mNativeInstance);

			if (boRet) {
				this.mFaceNum = inputCpData.mFaceNum;

				if (inputCpData.mFaces == null) {
					mFaces = null;
				} else {
					mFaces = Arrays.copyOf(inputCpData.mFaces, inputCpData.mFaces.length);
				}
			}
		}

		return boRet;
	}

	@Override
	// Override the finalize() method to free resources
	public void finalize() {
		recycle();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public Face[] getFaces() {
		if (-1 == mFaceNum) {
			mFaceNum = nativeGetFaceNum();
			if (0 < mFaceNum) {
				mFaces = new Face[mFaceNum];
				// Each face uses four consecutive ints, passed to Rect as left, top, right,
				// bottom. For example, face 1 reads rect[4] to rect[7].
				int[] rect = new int[mFaceNum * 4];
				int[] orientation = new int[mFaceNum];

				long result = nativeGetFaces(rect, orientation);
				if (0 == result) {
					for (int i = 0; i < mFaceNum; i++) {
						mFaces[i] = new Face();
						mFaces[i].orientation = orientation[i];
						mFaces[i].rect = new Rect(rect[i * 4 + 0], rect[i * 4 + 1], rect[i * 4 + 2], rect[i * 4 + 3]);
					}
				} else {
					// A non-zero native result sets the count to 0. Later calls then return null
					// without asking native code again until reset.
					mFaceNum = 0;
					mFaces = null;
				}
			} else {
				mFaces = null;
			}
		}

		return mFaces;
	}// getFaces


	/* Get the main face Outlines */
	public native float[] nativeGetFaceOutline();

	public boolean isbHasHead() {
		return bHasHead;
	}

	public void recycle() {
		nativeDestroy();
	}

	public void reset() {
		mFaceNum = -1;
		mFaces = null;

		nativeReset();
	}

	public void setbHasHead(boolean bHasHead) {
		this.bHasHead = bHasHead;
	}
}
