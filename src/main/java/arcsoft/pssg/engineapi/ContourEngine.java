/*
 * Runs a native contour process on one image. On construction it loads contour model data through
 * the shared makeup config's resource provider. processData passes that model's UserData to the
 * static native call, along with the image, the face info and two parameter sets. destroy releases
 * the model, and finalization also calls destroy.
 */
package arcsoft.pssg.engineapi;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.APLContourParameter;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;

public class ContourEngine {
	private UDWrapper mFlfModelData = APLMakeupConfig.sharedInstance().resContentProvider.loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_ContourData);

	private static native boolean paramObjProcess(RawImage pdata,
			FaceInfo pFaceInfo, APLContourParameter params,
			APLContourParameter params2, UserData modelRawData);

	public void destroy() {
		if (mFlfModelData != null) {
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

	/**
	 * Must not be called after destroy(). At that point mFlfModelData is null and getUserData()
	 * would throw.
	 */
	public boolean processData(RawImage pdata, FaceInfo faceData, APLContourParameter defaultParams, APLContourParameter nOrgParams) {
		return paramObjProcess(pdata, faceData, defaultParams, nOrgParams, mFlfModelData.getUserData());
	}
}
