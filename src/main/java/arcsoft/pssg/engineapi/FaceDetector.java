/*
 * Java handle for a native face detector. The constructor calls nativeCreate, and init sets it up
 * for a frame width and height. Each process overload fills a FaceInfo, one from a RawImage and
 * one from an NV21 byte buffer with orientation. Native calls return 0 on success, which these
 * methods report as true, and finalization calls nativeDestroy through recycle.
 */
package arcsoft.pssg.engineapi;

import arcsoft.aisg.dataprovider.RawImage;

public class FaceDetector {
	
	private long mNativeInstance;
	
	public FaceDetector() {
		nativeCreate();
	}
	
	private final native void nativeCreate();
	
	private final native void nativeDestroy();
	
	private final native long nativeInit(int width, int height);
	
	private final native long nativeProcess(byte[] nv21, int width, int height, int orientation, FaceInfo out_face_info);
	
	private final native void nativeReset();
	
	private void recycle() {
		nativeDestroy();
	}
	
	private final native void nativeUninit();
	
	private native long rawNativeProcess(RawImage image, FaceInfo out_face_info);
	
	// Override the finalize() method to free resources
	@Override
	public void finalize() {
		
		recycle();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public boolean init(int width, int height) {
		return (0 == nativeInit(width, height));
	}
	
	public boolean process(RawImage image, FaceInfo outFaceInfo) {
		return (0 == rawNativeProcess(image, outFaceInfo));
	}
	
	public boolean process(byte[] nv21, int width, int height, int orientation, FaceInfo outFaceInfo) {
		return (0 == nativeProcess(nv21, width, height, orientation, outFaceInfo));
	}

	public void reset() {
		nativeReset();
	}
	
	public void uninit() {
		nativeUninit();
	}
}
