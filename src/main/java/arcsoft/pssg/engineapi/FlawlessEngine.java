/*
 * Wraps a native processing object. The constructor calls objInit with a makeup config value.
 * processData passes the image, face info, parameters, video and camera flags, an input pointer
 * and the native handle m_nativeDataObj to the static native routine. destroy frees the native
 * object and releases mFlfModelData when it is set, and finalization also runs destroy.
 */
package arcsoft.pssg.engineapi;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;

public class FlawlessEngine {
	
	private long m_nativeDataObj;
	private UDWrapper	mFlfModelData;
	
	
	private native void objInit( int apl_makeup_config);
	private native void objFree();
	
	private static native boolean paramObjProcess( RawImage input_raw_img, FaceInfo faceData, FlawlessParams procParams
			, boolean isvideo, long input_ptr, boolean front_camera, long native_make_up_res_model_ptr);
	
	public FlawlessEngine(int apl_makeup_config)
	{
		objInit(apl_makeup_config); 
	}

	public void destroy() {
		objFree();
		if( mFlfModelData != null )
		{
			mFlfModelData.recycle();
			mFlfModelData = null;
		}
	}
	
	// Override the finalize() method to free resources
	@Override
	public void finalize() {
		try {
			destroy();
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public boolean processData( RawImage pdata, FaceInfo faceData, FlawlessParams procParams
			, boolean isvideo, long input_ptr, boolean front_camera ) {
		return paramObjProcess(pdata, faceData, procParams, isvideo, input_ptr, front_camera, this.m_nativeDataObj);
	}
}
