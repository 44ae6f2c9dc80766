/*
 * Creates the objects callers work with: makeup sessions, face sources, wig control points, and
 * background, filter and image-effect sessions, each through an implementation class's static
 * creator. Face outline detection draws on the resContentProvider held by the APLMakeupConfig
 * singleton, which supplies an activity context and spotlight resource data; when that provider is
 * null, both are passed on as null. The factory holds no state of its own.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.APLFaceModel;
import arcsoft.pssg.aplmakeupprocess.APLFaceOutline;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessSession;
import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic.APLFilterBaseBehavior;
import arcsoft.pssg.aplmakeupprocess.api.APLImageEffectProcessPublic.APLImageEffectProcessBehavior;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLPhotoSource;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLResContentProvider;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLResContentType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLWigControlPoints;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLFaceSource;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLMakeupSession;
import arcsoft.pssg.aplmakeupprocess.background.APLBackgroundProcessSessionImpl;
import arcsoft.pssg.aplmakeupprocess.filter.APLFilterHandler;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.APLImageEffectProcessHandler;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceSourceImpl;
import arcsoft.pssg.aplmakeupprocess.info.APLWigControlPointsInfo;
import arcsoft.pssg.aplmakeupprocess.process.APLFaceDetection;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupSessionImpl;

import java.util.ArrayList;

public class APLMakeupFactory
{
	private Context getOutlineInitContext()
	{
		Context context = null;
		APLResContentProvider resProvider = APLMakeupConfig.sharedInstance().resContentProvider;
		if(resProvider != null)
		{
			// The context comes from the provider, not from the application context
			// APLMakeupConfig stores; a null provider yields null.
			context = resProvider.getActivityContext();
		}
		return context;
	}
	//-----------------------------------------------------------------------------------------------------
	private UDWrapper getSpotlightPriData()
	{
		UDWrapper udataWrap = null;
		APLResContentProvider resProvider = APLMakeupConfig.sharedInstance().resContentProvider;
		if (resProvider != null)
		{
			// The loaded spotlight resource may be null, and createFaceSourceWith then passes null
			// user data to detection.
			udataWrap = resProvider.loadResContentByType(APLResContentType.APLResContentType_SPOTLIGHT);
		}
		return udataWrap;
	}
	//-----------------------------------------------------------------------------------------------------
	public APLWigControlPoints createWigControlPointsWithPoints(int[] pointsArray)
	{
		// Null and empty arrays both fail the debug assertion and return null rather than
		// throwing; any other array is passed on with null as the second argument to createWith.
		if (pointsArray == null || (pointsArray != null && pointsArray.length == 0))
		{
			DebugAssert.debug_NSParameterAssert(false);
			return null;
		}
		APLWigControlPointsInfo session = APLWigControlPointsInfo.createWith(pointsArray, null);
		return session;
	}
	//-----------------------------------------------------------------------------------------------------
	public APLMakeupSession createMakeupSessionWith(RawImage  inputImage, APLPhotoSource photoSource)
	{
		// Passes no face source and no source path, so the session is created without face
		// initialization.
		return createMakeupSessionWith(inputImage, photoSource, null, null);
	}
	//-----------------------------------------------------------------------------------------------------
	public APLMakeupSession createMakeupSessionWith(RawImage  inputImage, APLPhotoSource photoSource, APLFaceSource faceSource, String sourcePath)
	{
		APLMakeupSessionImpl session = APLMakeupSessionImpl.createWith(inputImage, photoSource, sourcePath);
		// Face sources are set up only when one is supplied and session creation succeeded; it
		// goes in as a one-element array, with index 0.
		if ((faceSource != null) && session != null)
		{
			boolean ret = session.initFaceSources(new APLFaceSource[]{faceSource}, 0);
			if (!ret)
			{
				// A failed face initialization drops the session, so the caller gets null, just as
				// when creation itself fails.
				session = null;
			}
		}
		return session;
	}
	//-----------------------------------------------------------------------------------------------------
	public APLFaceSource createFaceSourceWith(RawImage inputImage, Rect bodyBounds, int[] controlPoints)
	{
		if (controlPoints == null)
		{
			return null;
		}
		APLFaceOutline faceOutline = null;
		// Exactly 190 values trigger face outline detection on the image within bodyBounds, and
		// the given point values are not used; any other length is turned directly into the
		// outline.
		if (controlPoints.length == 190)
		{
			ArrayList list = new ArrayList<>();
			UDWrapper udataWrapper = getSpotlightPriData();
			UserData pUD = null;
			if (udataWrapper != null)
			{
				pUD = udataWrapper.getUserData();
			}
			int left = bodyBounds.left;
			int top = bodyBounds.top;
			int right = bodyBounds.right;
			int bottom = bodyBounds.bottom;
			int[] bodyRect = new int[]{left, top, right, bottom};
			int[] outlineFlags = new int[]{0};
			new APLFaceModel(bodyBounds);
			// Detection fills list, and its first entry is read as a float array, so an empty list
			// makes get(0) throw IndexOutOfBoundsException; a null bodyBounds has already thrown
			// NullPointerException above.
			APLFaceDetection.FaceOutline(inputImage, bodyRect, outlineFlags, 1, list, getOutlineInitContext(), pUD);
			faceOutline = APLFaceOutline.createWith((float[]) list.get(0));
		}
		else
		{
			faceOutline = APLFaceOutline.createWithInts(controlPoints);
		}
		
		// Both branches end by pairing the chosen outline with a face model built from the same
		// bodyBounds.
		APLFaceModel faceModel = new APLFaceModel(bodyBounds);
		APLFaceSource faceSource = APLFaceSourceImpl.createFaceSourceImpl(faceModel, faceOutline);
		return faceSource;
		
	}
	//-----------------------------------------------------------------------------------------------------
	public APLBackgroundProcessSession createBackgroundProcessSessionWith(RawImage inputImage)
	{
		// The RawImage and Bitmap overloads differ only in the input type they pass on.
		return APLBackgroundProcessSessionImpl.createSessionWith(inputImage);
	}
	
	//-----------------------------------------------------------------------------------------------------
	public APLBackgroundProcessSession createBackgroundProcessSessionWith(Bitmap inputImage)
	{
		return APLBackgroundProcessSessionImpl.createSessionWith(inputImage);
	}
	//-----------------------------------------------------------------------------------------------------
	public APLFilterBaseBehavior createFilterSessionWith(RawImage inputImage)
	{
		APLFilterHandler handler = APLFilterHandler.createHandler(inputImage);
		return handler;
	}
	//-----------------------------------------------------------------------------------------------------
	public APLImageEffectProcessBehavior createImageEffectProcessWith(RawImage inputImage)
	{
		APLImageEffectProcessHandler handler = APLImageEffectProcessHandler.createProcessHandler(inputImage);
		return handler;
	}
}
