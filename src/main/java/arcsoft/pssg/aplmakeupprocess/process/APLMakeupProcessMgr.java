/*
 * Runs makeup rendering and real-hair mask generation on a separate ProcessThread and reports each
 * outcome back through a Handler created on the main thread. The public start methods check their
 * arguments and report early failures to the listener synchronously. Otherwise they wrap the
 * request in a data object tagged with a type code and queue it on the single worker thread. The
 * thread listener uses that code to call processMakeup or processGenerateRHMask, which fill in the
 * result and post the same object back, using the same code as Message.what.
 * handleNotifyMsgInUIThread rechecks the dirty checker, calls the listener and clears the object's
 * references. A native flawless-face engine handle is created in the thread's init hook, freed in
 * its uninit hook, and shared by both flawless-face steps.
 */
package arcsoft.pssg.aplmakeupprocess.process;

import android.os.Handler;
import android.os.Message;

import arcsoft.aisg.dataprovider.DataStyleParser;
import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APLRealHairEngine;
import arcsoft.pssg.aplmakeupprocess.APLRealHairFaceInfo;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.ProcessThread;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLProcessResultType;
import arcsoft.pssg.aplmakeupprocess.api.CGSize;
import arcsoft.pssg.aplmakeupprocess.info.APLAdjustPointsRealHairMaskInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLBaseMaskInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLMidResultInfo.APLMidResultInfoProvider;
import arcsoft.pssg.aplmakeupprocess.info.APLOriginalRealHairMaskInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLPaintFaceInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLPaintMaskInfo;
import arcsoft.pssg.aplmakeupprocess.info.APLRealHairMaskInfo;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStep;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStep.APLMakeupProcessEngineProvider;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStep.PSResultImageModel;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepBronzer;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepContour;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepEarring;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepEyecolorConcealer;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepFacePaint;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepFlawlessFace;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepHairDecoration;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepMoleRemove;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepRealHair;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepTextureStick;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepWig;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.APLAdjustPointsMaskGenerateStep;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.APLOriginalMaskGenerateStep;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.MaskGenerateStep;
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.MaskInfoWrap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Process-wide singleton; every request goes through the one worker thread and the one main-thread
 * handler held below.
 */
public class APLMakeupProcessMgr {
	/**
	 * Volatile so the double-checked locking in sharedInstance publishes a fully initialised
	 * manager.
	 */
	private static volatile APLMakeupProcessMgr s_instance = null;
	/**
	 * Created and started once in init; cleanMemory calls unInitVariant on it.
	 */
	private ProcessThread m_procThread = null;
	/**
	 * Created lazily on the main thread by createMTHandler before any request is queued, so the
	 * worker-side code can post to it without a null check.
	 */
	private MainThreadHandler m_MTHandler = null;
	/**
	 * These codes are used both as EntityDataObj.m_nType to route a request on the worker and as
	 * Message.what to route its result on the main thread.
	 */
	private final static int MAKEUPPROCESS_MAKEUP = 1000;
	private final static int MAKEUPPROCESS_NEWRHMASK = 1001;
	
	/**
	 * Called on the main thread for queued requests, but synchronously on the caller's thread when
	 * a start method rejects its arguments or finds the mask already ready; imgData is null for
	 * mask generation and for any non-success result.
	 */
	public interface MakeupResultListener {
		void completion(APLProcessResultType result,
						RawImage imgData,
						APLProcessSourceDirtyChecker processSourceDirtyChecker);
	}

	/**
	 * Envelope queued on the worker thread; if m_classObj is not the class that m_nType expects,
	 * the request is dropped without a callback.
	 */
	public static class EntityDataObj{
		public int m_nType;
		public Object m_classObj;
		
		private EntityDataObj(){
			m_nType = 0;
			m_classObj = null;
		}
	}
	/**
	 * Carries a real-hair mask request to the worker and back; the worker writes mResultType
	 * before posting, and the main thread reads it.
	 */
	public static class GenerateRHMaskObj {
		public RawImage m_srcImg;
		public APLMakeupProcessEngineProvider processEngineProvider;
		public APLRealHairMaskInfo realHairMaskInfo;
		public APLRealHairFaceInfo realHairFaceInfo;
		public APLProcessSourceDirtyChecker processSourceDirtyChecker;
		public MakeupResultListener callback;
		public APLProcessResultType mResultType;
		public int faceSessionId;

		private GenerateRHMaskObj(){
			m_srcImg = null;
			processEngineProvider = null;
			realHairMaskInfo = null;
			realHairFaceInfo = null;
			processSourceDirtyChecker = null;
			callback = null;
			faceSessionId = 0;
		}
		private void releaseRef(){
			m_srcImg = null;
			callback = null;
			processEngineProvider = null;
			processSourceDirtyChecker = null;
			realHairMaskInfo = null;
			realHairFaceInfo = null;
		}
	}
	public static class GeneratePaintMaskObj {
		public RawImage m_srcImg;
		public APLMakeupProcessEngineProvider processEngineProvider;
		public APLPaintMaskInfo paintMaskInfo;
		public APLPaintFaceInfo paintFaceInfo;
		public APLProcessSourceDirtyChecker processSourceDirtyChecker;
		public MakeupResultListener callback;
		public APLProcessResultType mResultType;
		public int faceSessionId;

		private GeneratePaintMaskObj(){
			m_srcImg = null;
			processEngineProvider = null;
			paintMaskInfo = null;
			paintFaceInfo = null;
			processSourceDirtyChecker = null;
			callback = null;
			faceSessionId = 0;
		}
		private void releaseRef(){
			m_srcImg = null;
			callback = null;
			processEngineProvider = null;
			processSourceDirtyChecker = null;
			paintMaskInfo = null;
			paintFaceInfo = null;
		}
	}
	/**
	 * Carries one makeup request to the worker and back; mResultType and mResultRawImg are written
	 * by processMakeup and read in handleNotifyMsgInUIThread, and cacheRawImgMgr pools
	 * intermediate images for this request.
	 */
	public static class MakeupDataObj {
		public RawImage m_srcImg;
		public APLProcessParamInfo processParamInfo;
		public APLMidResultInfoProvider midResultInfoProvider;
		public APLMakeupProcessEngineProvider processEngineProvider;
		public MakeupResultListener callback;
		public APLProcessSourceDirtyChecker processSourceDirtyChecker;
		public APLProcessResultType mResultType;
		public RawImage mResultRawImg;
		public RecycleRawImgMgr cacheRawImgMgr;

		private MakeupDataObj() {
			m_srcImg = null;
			processParamInfo = null;
			midResultInfoProvider = null;
			processEngineProvider = null;
			callback = null;
			processSourceDirtyChecker = null;
			//原则上mResultType不需要恢复到APLProcessResultType_Fail
			mResultRawImg = null;//有可能是m_srcImg
			cacheRawImgMgr = null;
		}
		/**
		 * Called on the main thread after the callback, so the request object no longer holds the
		 * images, providers, pool or listener.
		 */
		private void releaseRef(){
			m_srcImg = null;
			callback = null;
			processEngineProvider = null;
			processParamInfo = null;
			midResultInfoProvider = null;
			processSourceDirtyChecker = null;
			mResultRawImg = null;//有可能是m_srcImg
			cacheRawImgMgr = null;
		}
	}
	/**
	 * Holds the manager only weakly, so the handler does not keep it reachable; once the owner has
	 * been collected, messages are ignored.
	 */
	public static class MainThreadHandler extends Handler {
		private WeakReference<APLMakeupProcessMgr> mOwner = null;

		public MainThreadHandler(APLMakeupProcessMgr owner) {
			mOwner = new WeakReference<APLMakeupProcessMgr>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			APLMakeupProcessMgr owner = mOwner.get();
			if (owner != null) {
				owner.handleNotifyMsgInUIThread(msg);
			}
		}
	}
	/**
	 * Inner, non-static class so its hooks can reach the manager's private engine and processing
	 * methods; its three overrides are the worker thread's init, per-item and uninit callbacks.
	 */
	public class MPMThreadProcessListener extends ProcessThread.ProcessListener{
		private MPMThreadProcessListener() {
		}

		@Override
		public void initThreadVariant() {
			// The native engine is created from the thread's init hook, which is also where
			// processMakeup later reads the handle.
			APLMakeupProcessMgr.this.initEngine();
		}

		@Override
		public void processData(Object data) {
			Message msg = null;
			// Assumes every queued item is an EntityDataObj, which holds for the two start
			// methods, the only places that queue work.
			EntityDataObj dataEntity = (EntityDataObj)data;
			switch (dataEntity.m_nType) {
			case APLMakeupProcessMgr.MAKEUPPROCESS_MAKEUP:
			{
				Object tmpClassObj = dataEntity.m_classObj;
				if (!(tmpClassObj instanceof MakeupDataObj)) {
					return;
				}
				final MakeupDataObj makeupData = (MakeupDataObj)tmpClassObj;
				try {
					// processMakeup posts its own result message on the normal path, so the return
					// skips the fallback send at the end of this method.
					APLMakeupProcessMgr.this.processMakeup(makeupData);
					return;
				} catch (Exception e) {
					DebugAssert.debug_outputException(e);
					// On an exception the same object is still posted as Fail, so the caller
					// always receives a callback; mResultRawImg normally still holds the null
					// stored at the start of processMakeup.
					makeupData.mResultType = APLProcessResultType.APLProcessResultType_Fail;
					msg = APLMakeupProcessMgr.this.m_MTHandler.obtainMessage(APLMakeupProcessMgr.MAKEUPPROCESS_MAKEUP, makeupData);
				}
			}
			break;
			case APLMakeupProcessMgr.MAKEUPPROCESS_NEWRHMASK:
			{
				Object tmpClassObj = dataEntity.m_classObj;
				if (!(tmpClassObj instanceof GenerateRHMaskObj)) {
					return;
				}
				final GenerateRHMaskObj generateRHMaskData = (GenerateRHMaskObj)tmpClassObj;
				try {
					APLMakeupProcessMgr.this.processGenerateRHMask(generateRHMaskData);
					return;
				} catch (Exception e) {
					// Same fallback for mask generation, except the exception is not logged.
					generateRHMaskData.mResultType = APLProcessResultType.APLProcessResultType_Fail;
					msg = APLMakeupProcessMgr.this.m_MTHandler.obtainMessage(APLMakeupProcessMgr.MAKEUPPROCESS_NEWRHMASK, generateRHMaskData);
				}
			}
			break;

			default:
				return;
			}
			// only reached when processing threw, to report the failure
			APLMakeupProcessMgr.this.m_MTHandler.sendMessage(msg);
		}
		@Override
		public void uninitThreadVariant() {
			// Frees the native engine when the worker thread uninitialises; initEngine recreates
			// it on the next init.
			APLMakeupProcessMgr.this.destroyEngine();
		}
	}
	private APLMakeupProcessMgr() {
		m_MTHandler = null;
	}
	/**
	 * Double-checked locking: init runs, starting the worker thread, before the instance is stored
	 * in the volatile field, so no thread can get a manager without its thread.
	 */
	public static APLMakeupProcessMgr sharedInstance() {
		if (s_instance == null) {
			synchronized (APLMakeupProcessMgr.class) {
				if (s_instance == null) {
					APLMakeupProcessMgr instance = new APLMakeupProcessMgr();
					instance.init();
					s_instance = instance;
				}
			}
		}
		return s_instance;
	}
	/**
	 * Does nothing if the singleton was never created; s_instance itself is kept, so later calls
	 * keep using the same manager.
	 */
	public static void cleanMemory() {
		if (s_instance != null) {
			if (s_instance.m_procThread != null) {
				s_instance.m_procThread.unInitVariant();
			}
		}
	}

	private void init() {
		m_procThread = new ProcessThread(new MPMThreadProcessListener());
		m_procThread.start();
	}
	/**
	 * Idempotent; a handle of 0 means no engine, which is also the field's default value.
	 */
	private void initEngine() {
		if(mFlawlessFaceEnginePtr == 0) {
			mFlawlessFaceEnginePtr = createFlfEngine();
		}
	}
	/**
	 * Resetting to 0 prevents a second destroy of the same handle and lets initEngine create a new
	 * one.
	 */
	private void destroyEngine() {
		if(mFlawlessFaceEnginePtr != 0) {
			destroyFlfEngine(mFlawlessFaceEnginePtr);
			mFlawlessFaceEnginePtr = 0;
		}
	}
	/**
	 * Asserted to run on the main thread, because Handler's no-argument constructor binds to the
	 * calling thread's Looper; only the first call creates the handler.
	 */
	private void createMTHandler() {
		DebugAssert.debug_MainThreadCall_Assert();
		if (m_MTHandler == null) {
			m_MTHandler = new MainThreadHandler(APLMakeupProcessMgr.this);
		}
	}
	/**
	 * Returns the same object when the reference size already equals the target size; otherwise it
	 * returns cloneWithTransferToImageSize. For example, info referring to 1000x800 used with a
	 * 500x400 source yields a clone for 500x400.
	 */
	private static APLProcessParamInfo transferProcessParamInfo(APLProcessParamInfo procParamInfo,
			CGSize toImageSize) {
		DebugAssert.debug_NSParameterAssert(!CGSize.CGSizeZero.equals(toImageSize));
		DebugAssert.debug_NSParameterAssert(!CGSize.CGSizeZero.equals(procParamInfo.referImageSize()));
		if (toImageSize != null && toImageSize.equals(procParamInfo.referImageSize())) {
			return procParamInfo;
		}
		return procParamInfo.cloneWithTransferToImageSize(toImageSize);
	}
	/**
	 * Builds the ordered step list for one request, runs the steps in a chain through a shared
	 * result model, decides Success, Fail or Abort, returns unused images to the pool and posts
	 * the request back to the main thread.
	 */
	private void processMakeup(final MakeupDataObj processData) {
		final RecycleRawImgMgr cacheRawImgMgr = processData.cacheRawImgMgr;
		Message msg = null;
		RawImage srcImg = processData.m_srcImg;
		final APLMakeupProcessEngineProvider processEngineProvider = processData.processEngineProvider;
		APLProcessParamInfo processParamInfo = processData.processParamInfo;
		final APLMidResultInfoProvider midResultInfoProvider = processData.midResultInfoProvider;
		final APLProcessSourceDirtyChecker processSourceDirtyChecker = processData.processSourceDirtyChecker;
		APLProcessResultType resultType = APLProcessResultType.APLProcessResultType_Fail;
		RawImage resultImgData = null;
		PSResultImageModel finalResultImgModel = null;
		// Stores Fail with no image up front, so an exception thrown before the end still reports
		// Fail through the fallback path in processData.
		processData.mResultType = resultType;
		processData.mResultRawImg = resultImgData;
		// Early exits: if a result is already ready, Success is reported without running any steps
		// and with a null image; if the source was dirty at the start, Abort is reported.
		if (processSourceDirtyChecker != null && processSourceDirtyChecker.isResultReady()) {
			resultType = APLProcessResultType.APLProcessResultType_Success;
		}
		else if (processSourceDirtyChecker != null
				&& processSourceDirtyChecker.isDirtyOfProccessBeginning(true)) {
			resultType = APLProcessResultType.APLProcessResultType_Abort;
		}
		else 
		{
			// Steps are built from info transferred to the actual source size, so their
			// coordinates match srcImg.
			processParamInfo = APLMakeupProcessMgr.transferProcessParamInfo(
					processParamInfo, new CGSize(srcImg.imageWidth(), srcImg.imageHeight()));
			String stepDescription = null;
			boolean bIsInVideo = false;
			// Steps run in the order they are added to this list.
			final ArrayList<APLProcessStep> procsteplist = new ArrayList<APLProcessStep>();
			//0. Face_special
			APLProcessStepWig procstep_Wig = APLProcessStepWig.createWith(processParamInfo,
				midResultInfoProvider,
				processEngineProvider,
				processSourceDirtyChecker,
				cacheRawImgMgr);
			// When the wig step already has a mid result, all the face steps below are skipped,
			// and only the wig and accessory steps run.
			if (procstep_Wig != null && procstep_Wig.isHasMidResult()) {
				//ok;
			}
			else {
				//1. Face_paint (Preprocess)
				APLProcessStepFlawlessFace procstep_pre_ffpaint = APLProcessStepFlawlessFace.createWith(processParamInfo,
						processEngineProvider,
						true,
						midResultInfoProvider,
						processSourceDirtyChecker,
						cacheRawImgMgr);
				if (procstep_pre_ffpaint != null) {
					// Both flawless-face passes share the single native engine handle created in
					// initEngine.
					procstep_pre_ffpaint.setFlfEngine(mFlawlessFaceEnginePtr);
					procsteplist.add(procstep_pre_ffpaint);
				}
				
				//2. Real_hair (uses the untransferred param info)
				APLProcessStepRealHair procstep_RealHair = APLProcessStepRealHair.createWith(processData.processParamInfo,
						processEngineProvider,
						cacheRawImgMgr);
				if (procstep_RealHair != null) {
					procsteplist.add(procstep_RealHair);
				}

				//2.5 MoleRemove
				APLProcessStepMoleRemove procstep_moleRemove = APLProcessStepMoleRemove.createWith(processParamInfo,
						processEngineProvider,
						cacheRawImgMgr);
				if(procstep_moleRemove != null) {
					procsteplist.add(procstep_moleRemove);
				}

				//3. face_paint(Postprocess）
				APLProcessStepFlawlessFace procstep_post_ffpaint = APLProcessStepFlawlessFace.createWith(processParamInfo,
						processEngineProvider,
						false,
						null,
						null,
						cacheRawImgMgr);
				if (procstep_post_ffpaint!= null) {
					procstep_post_ffpaint.setFlfEngine(mFlawlessFaceEnginePtr);
					procsteplist.add(procstep_post_ffpaint);
				}

				//4. Contour
				APLProcessStepContour procstep_Contour = APLProcessStepContour.createWith(processParamInfo,
						processEngineProvider,
						cacheRawImgMgr);
				if (procstep_Contour != null) {
					procsteplist.add(procstep_Contour);
				}

				//5. Eyecolor_concealer
				APLProcessStepEyecolorConcealer procstep_EyecolorConcealer = APLProcessStepEyecolorConcealer.createWith(processParamInfo,
						processEngineProvider,
						cacheRawImgMgr);
				if (procstep_EyecolorConcealer != null) {
					procsteplist.add(procstep_EyecolorConcealer);
				}


				//6. FacePaint
				APLProcessStepFacePaint procstep_FacePaint = APLProcessStepFacePaint.createWith(processParamInfo,
						processEngineProvider,
						cacheRawImgMgr);
				if (procstep_FacePaint != null) {
					procsteplist.add(procstep_FacePaint);
				}

				//7. tex_stk
				APLProcessStepTextureStick procstep_textex = APLProcessStepTextureStick.createWith(processParamInfo,
						processEngineProvider,
						cacheRawImgMgr);
				if (procstep_textex != null) {
					procsteplist.add(procstep_textex);
				}
			}
			// The wig step runs after the face steps, or on its own when it has a mid result.
			if (procstep_Wig != null) {
				procsteplist.add(procstep_Wig);
			}
			//8. Earring
			APLProcessStepEarring procstep_Earring = APLProcessStepEarring.createWith(processParamInfo,
					processEngineProvider,
					cacheRawImgMgr);
			if (procstep_Earring != null) {
				procsteplist.add(procstep_Earring);
			}
			
			//9. Hair_Deco
			APLProcessStepHairDecoration procstep_HairDecoration = APLProcessStepHairDecoration.
					createWith(processParamInfo, processEngineProvider, cacheRawImgMgr);
			if (procstep_HairDecoration != null) {
				procsteplist.add(procstep_HairDecoration);
			}
			
			//11. Bronzer
			APLProcessStepBronzer procstep_Bronzer = APLProcessStepBronzer.createWith(processParamInfo,
					processEngineProvider,
					cacheRawImgMgr);
			if (procstep_Bronzer != null) {
				procsteplist.add(procstep_Bronzer);
			}
			
			// One model is shared by all steps; each step may write its output image into imgData.
			finalResultImgModel = new PSResultImageModel();
			finalResultImgModel.imgData = null;
			for (APLProcessStep processStep : procsteplist) {
				// Step tracing is emitted only when there is no dirty checker and assert messages
				// are enabled.
				if (processSourceDirtyChecker == null) {
					stepDescription = processStep.getStepDescription();
					if (stepDescription != null) {
						if (APLMakeupConfig.sharedInstance().isOutputAssertMsg()) {
							DebugAssert.debug_outputMessage(DataStyleParser.ENStrFormat("processStep: %s, Enter==>>>>>", stepDescription));
						}
					}
				}
				// A failing step ends the run with Fail, and the remaining steps are skipped.
				if (!processStep.processResultImageModel(finalResultImgModel, srcImg)) {
					resultType = APLProcessResultType.APLProcessResultType_Fail;
					break;
				}
				else {
					if (processSourceDirtyChecker == null) {
						if (stepDescription != null) {
							if (APLMakeupConfig.sharedInstance().isOutputAssertMsg()) {
								DebugAssert.debug_outputMessage(DataStyleParser.ENStrFormat("processStep: %s, Leave==<<<<<", stepDescription));
							}
						}
					}
					// After each successful step, a dirty source means Abort and a ready result
					// means Success; both set bIsInVideo, so no result image is taken from this
					// run.
					if (processSourceDirtyChecker != null &&
							processSourceDirtyChecker.isDirtyOfProccessBeginning(false)) {
						resultType = APLProcessResultType.APLProcessResultType_Abort;
						bIsInVideo = true;
						break;
					}
					if (processSourceDirtyChecker != null
							&& processSourceDirtyChecker.isResultReady()) {
						resultType = APLProcessResultType.APLProcessResultType_Success;
						bIsInVideo = true;
						break;
					}
					else {
						// Otherwise the step's output becomes srcImg for the next step, chaining
						// the steps; a step that leaves imgData null passes the previous image
						// through.
						resultType = APLProcessResultType.APLProcessResultType_Success;
						if (finalResultImgModel.imgData != null) {
							srcImg = finalResultImgModel.imgData;
						}
					}
				}
			}
			// The image is taken from the model if set, otherwise from srcImg; for example, if no
			// step wrote imgData, resultImgData is processData.m_srcImg, the caller's own image.
			if (resultType == APLProcessResultType.APLProcessResultType_Success && !bIsInVideo) {
				if (finalResultImgModel.imgData != null) {
					resultImgData = finalResultImgModel.imgData;
				}
				else {
					resultImgData = srcImg;
				}
			}
		}
		// A final model image that is neither the returned result nor the caller's source goes
		// back to the pool.
		if (cacheRawImgMgr != null && finalResultImgModel != null &&
				finalResultImgModel.imgData != null &&
				finalResultImgModel.imgData != resultImgData && 
				finalResultImgModel.imgData != processData.m_srcImg) {
			cacheRawImgMgr.pushRawImage(finalResultImgModel.imgData);
		}
		// On success the returned image is removed from the pool; on any other result it is pushed
		// back and no image is reported.
		if (resultType == APLProcessResultType.APLProcessResultType_Success) {
			if (cacheRawImgMgr != null) {
				cacheRawImgMgr.removeObject(resultImgData);
			}
		}
		else {
			if (cacheRawImgMgr != null) {
				cacheRawImgMgr.pushRawImage(resultImgData);
				resultImgData = null;
			}
		}

		processData.mResultType = resultType;
		processData.mResultRawImg = resultImgData;
		// Hands the finished request to the main thread, where handleNotifyMsgInUIThread delivers
		// it.
		msg = m_MTHandler.obtainMessage(MAKEUPPROCESS_MAKEUP, processData);
		m_MTHandler.sendMessage(msg);
	}
	/**
	 * Loops until the mask info reports ready, the source goes dirty, no engine is available, no
	 * step fits the mask type, or a step returns null. For adjust-points info, each pass generates
	 * the earliest undone mask. The engine is retained at most once and released after the loop.
	 */
	private void processGenerateRHMask(final GenerateRHMaskObj processData) {
		Message msg = null;
		APLMakeupProcessEngineProvider processEngineProvider = processData.processEngineProvider;
		APLBaseMaskInfo realHairMaskInfo = processData.realHairMaskInfo;
		APLRealHairFaceInfo realHairFaceInfo = processData.realHairFaceInfo;
		final APLProcessSourceDirtyChecker processSourceDirtyChecker = processData.processSourceDirtyChecker;
		final int faceSessionId = processData.faceSessionId;
		// Only a ready mask sets Success and only a dirty source sets Abort; every other exit
		// keeps Fail.
		APLProcessResultType resultType = APLProcessResultType.APLProcessResultType_Fail;
		processData.mResultType = resultType;
		RawImage resultImgData = null;
		APLRealHairEngine realhairEngine = null;
		MaskGenerateStep procstep_RealHair = null;
		APLBaseMaskInfo undoneMaskInfo = null;
		while (true) {
			if (realHairMaskInfo.isMaskReady()) {
				resultType = APLProcessResultType.APLProcessResultType_Success;
				break;
			}
			if (processSourceDirtyChecker != null && processSourceDirtyChecker.isDirty()) {
				resultType = APLProcessResultType.APLProcessResultType_Abort;
				break;
			}
			// The engine is retained on the first pass and reused by every later pass.
			if (realhairEngine == null) {
				do {
					if (processEngineProvider != null) {
						realhairEngine = (APLRealHairEngine)processEngineProvider.retainEngine(faceSessionId, 1);
					}
					if (realhairEngine == null) {
						DebugAssert.debug_NSParameterAssert(false);
						break;
					}
				} while(false);
				if (realhairEngine == null) {
					break;
				}
			}
			// Original-mask info is passed whole to generate on each pass until isMaskReady
			// reports true.
			if(realHairMaskInfo instanceof APLOriginalRealHairMaskInfo) {
				procstep_RealHair = APLOriginalMaskGenerateStep.createWith(realhairEngine,
						realHairFaceInfo);
				undoneMaskInfo = realHairMaskInfo;
			}
			else if(realHairMaskInfo instanceof APLAdjustPointsRealHairMaskInfo){

				MaskInfoWrap<APLAdjustPointsRealHairMaskInfo> maskInfoWrap = new MaskInfoWrap<>();
				// maskInfoWrap receives the already-ready mask, if any, alongside the earliest
				// undone one.
				undoneMaskInfo = ((APLAdjustPointsRealHairMaskInfo) realHairMaskInfo).getEarliestUnDoneMaskInfo(maskInfoWrap); //get first mask left
				
				if(undoneMaskInfo == null) {
					DebugAssert.debug_NSParameterAssert(false);
					break;
				}
				procstep_RealHair = APLAdjustPointsMaskGenerateStep.createWith(realhairEngine);
				realhairEngine.setFaceInfo(realHairFaceInfo);
					
				// That ready mask's image model is given to the engine through setMaskImageModel
				// before the next generate.
				if (maskInfoWrap.readyMaskInfo != null) {
					DebugAssert.debug_NSParameterAssert(maskInfoWrap.readyMaskInfo.isMaskReady());
					realhairEngine.setMaskImageModel(maskInfoWrap.readyMaskInfo.getMaskImageModel());
				}
				
			}
			else {
				// Any other mask info type ends the loop with Fail.
				procstep_RealHair = null;
				undoneMaskInfo = null;
			}
			if (procstep_RealHair == null) {
				break;
			}
			// The generated image is only checked for null; the listener receives null, not this
			// image. Each step is recycled after one pass.
			resultImgData = procstep_RealHair.generate(undoneMaskInfo);
			procstep_RealHair.recycle();
			procstep_RealHair = null;
			if (resultImgData == null) {
				break;
			}
		}
		// Releases the engine retained in this call.
		if (realhairEngine != null) {
			realhairEngine.releaseRef();
			realhairEngine = null;
		}
		processData.mResultType = resultType;
		msg = m_MTHandler.obtainMessage(MAKEUPPROCESS_NEWRHMASK, processData);
		m_MTHandler.sendMessage(msg);
	}
	/**
	 * Runs on the main thread via MainThreadHandler and delivers each finished request to its
	 * listener.
	 */
	private void handleNotifyMsgInUIThread(Message msg) {
		Object tmpObj = null;
		
		switch (msg.what) {
		case MAKEUPPROCESS_MAKEUP:
			{
				tmpObj = msg.obj;
				if (tmpObj == null || !(tmpObj instanceof MakeupDataObj)) {
					return;
				}
				final MakeupDataObj makeupDataObj = (MakeupDataObj)tmpObj;
				APLProcessResultType resultType = makeupDataObj.mResultType;
				RawImage resultImg = makeupDataObj.mResultRawImg;
				// Success is checked again here: if the source went dirty after the worker
				// finished, the result becomes Abort and the image goes back to the pool.
				if (resultType == APLProcessResultType.APLProcessResultType_Success) {
					APLProcessSourceDirtyChecker processSourceDirtyChecker = makeupDataObj.processSourceDirtyChecker;
					if (processSourceDirtyChecker != null &&
							processSourceDirtyChecker.isDirtyOfProccessBeginning(false)) {
						resultType = APLProcessResultType.APLProcessResultType_Abort;
						if (makeupDataObj.cacheRawImgMgr != null) {
							makeupDataObj.cacheRawImgMgr.pushRawImage(resultImg);
						}
						resultImg = null;
					}
				}
				// The callback is non-null because both start methods reject a null listener
				// before queueing.
				makeupDataObj.callback.completion(resultType, resultImg, makeupDataObj.processSourceDirtyChecker);
				// The pool is told to destroy its objects only after the listener has received the
				// result image.
				if (makeupDataObj.cacheRawImgMgr != null) {
					makeupDataObj.cacheRawImgMgr.destroyPoolObjects();
				}
				makeupDataObj.releaseRef();
			}
			break;
		case MAKEUPPROCESS_NEWRHMASK:
			{
				tmpObj = msg.obj;
				if (tmpObj == null || !(tmpObj instanceof GenerateRHMaskObj)) {
					return;
				}
				GenerateRHMaskObj generateRHMaskObj = (GenerateRHMaskObj)tmpObj;
				APLProcessResultType resultType = generateRHMaskObj.mResultType;
				final APLProcessSourceDirtyChecker processSourceDirtyChecker = generateRHMaskObj.processSourceDirtyChecker;
				// A mask result becomes Abort if the source is dirty at delivery, even when the
				// worker reported Success.
				if (processSourceDirtyChecker != null && processSourceDirtyChecker.isDirty()) {
					resultType = APLProcessResultType.APLProcessResultType_Abort;
				}
				generateRHMaskObj.callback.completion(resultType, null, processSourceDirtyChecker);
				generateRHMaskObj.releaseRef();
			}
			break;
		default:
			return;
		}

		// Clears the payload reference once a known message has been handled; unknown codes return
		// before this point.
		msg.obj = null;
	}
	/**
	 * The native handle is stored in mFlawlessFaceEnginePtr, where 0 means no engine exists.
	 */
	private native static long createFlfEngine();
	private native static void destroyFlfEngine(long flfengine);
	private long mFlawlessFaceEnginePtr;

	/**
	 * Rejects bad arguments in order: a null listener returns after the assert, with no callback;
	 * a null mask info, null source, face session id 0 or null face info reports Fail
	 * synchronously; an already-ready mask reports Success synchronously without queueing. A null
	 * engine provider is not checked here and leads to Fail on the worker.
	 */
	public void startGenerateRealHairMask(final RawImage m_srcImg,
			APLRealHairMaskInfo realHairMaskInfo,
			int faceSessionId,
			APLMakeupProcessEngineProvider processEngineProvider,
			APLRealHairFaceInfo realHairFaceInfo,
			APLProcessSourceDirtyChecker processSourceDirtyChecker,
			MakeupResultListener timeTraceCallback) {
		if (timeTraceCallback == null) {
			DebugAssert.debug_NSParameterAssert(false);
			return;
		}
		if (realHairMaskInfo == null) {
			DebugAssert.debug_NSParameterAssert(false);
			timeTraceCallback.completion(APLProcessResultType.APLProcessResultType_Fail,
					null,
					processSourceDirtyChecker);
			return;
		}
		if (m_srcImg == null) {
			DebugAssert.debug_NSParameterAssert(false);
			timeTraceCallback.completion(APLProcessResultType.APLProcessResultType_Fail,
					null,
					processSourceDirtyChecker);
			return;
		}
		if (faceSessionId == 0) {
			DebugAssert.debug_NSParameterAssert(false);
			timeTraceCallback.completion(APLProcessResultType.APLProcessResultType_Fail,
					null,
					processSourceDirtyChecker);
			return;
		}
		if (realHairFaceInfo == null) {
			DebugAssert.debug_NSParameterAssert(false);
			timeTraceCallback.completion(APLProcessResultType.APLProcessResultType_Fail,
					null,
					processSourceDirtyChecker);
			return;
		}
		if (realHairMaskInfo.isMaskReady()) {
			timeTraceCallback.completion(APLProcessResultType.APLProcessResultType_Success,
					null,
					processSourceDirtyChecker);
			return;
		}
		// Must run before queueing, so the worker has a handler to post the result to.
		createMTHandler();
		final GenerateRHMaskObj processData = new GenerateRHMaskObj();
		processData.m_srcImg = m_srcImg;
		processData.processEngineProvider = processEngineProvider;
		processData.realHairMaskInfo = realHairMaskInfo;
		processData.realHairFaceInfo = realHairFaceInfo;
		processData.processSourceDirtyChecker = processSourceDirtyChecker;
		processData.callback = timeTraceCallback;
		processData.faceSessionId = faceSessionId;
		final EntityDataObj dataEntity = new EntityDataObj();
		dataEntity.m_nType = APLMakeupProcessMgr.MAKEUPPROCESS_NEWRHMASK;
		dataEntity.m_classObj = processData;
		m_procThread.addData(dataEntity);
	}
	/**
	 * Rejects a null listener silently, and a null source or null param info with a synchronous
	 * Fail; the pool, engine provider, mid-result provider and dirty checker may be null.
	 */
	public void startMakeupWith(final RawImage m_srcImg,
			final RecycleRawImgMgr cacheRawImgMgr,
			APLMakeupProcessEngineProvider processEngineProvider,
			APLProcessParamInfo processParamInfo,
			APLMidResultInfoProvider midResultInfoProvider,
			APLProcessSourceDirtyChecker processSourceDirtyChecker,
			MakeupResultListener timeTraceCallback) {
		if (timeTraceCallback == null) {
			DebugAssert.debug_NSParameterAssert(false);
			return;
		}
		if (m_srcImg == null) {
			DebugAssert.debug_NSParameterAssert(false);
			timeTraceCallback.completion(APLProcessResultType.APLProcessResultType_Fail,
					null,
					processSourceDirtyChecker);
			return;
		}
		if (processParamInfo == null) {
			DebugAssert.debug_NSParameterAssert(false);
			timeTraceCallback.completion(APLProcessResultType.APLProcessResultType_Fail,
					null,
					processSourceDirtyChecker);
			return;
		}
		// Must run before queueing, so the worker has a handler to post the result to.
		createMTHandler();
		final MakeupDataObj processData = new MakeupDataObj();
		processData.m_srcImg = m_srcImg;
		processData.mResultRawImg = null;
		processData.processEngineProvider = processEngineProvider;
		processData.processParamInfo = processParamInfo;
		processData.midResultInfoProvider = midResultInfoProvider;
		processData.processSourceDirtyChecker = processSourceDirtyChecker;
		processData.callback = timeTraceCallback;
		processData.cacheRawImgMgr = cacheRawImgMgr;
		final EntityDataObj dataEntity = new EntityDataObj();
		dataEntity.m_nType = APLMakeupProcessMgr.MAKEUPPROCESS_MAKEUP;
		dataEntity.m_classObj = processData;
		m_procThread.addData(dataEntity);
	}
}
