/*
 * Runs face detection and face-outline extraction on a background ProcessThread and reports the
 * results through listener callbacks. A lazily created singleton starts that thread once.
 * detectFace queues a whole-image detection request, and addFaceRect queues a single-face request
 * for a caller-supplied rectangle. Both are asserted to run on the main thread, and both wrap the
 * request in a ProcessedDataObj. FDProcessListener.processData calls the native FDProcess or
 * FaceOutline to build APLFaceSourceImpl objects. postResult then hands them to the listener that
 * matches the request. Whether m_faceRect is null is the single flag that links each request kind
 * to its listener type.
 */
package arcsoft.pssg.aplmakeupprocess.process;

import android.content.Context;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.APLFaceModel;
import arcsoft.pssg.aplmakeupprocess.APLFaceOutline;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.ProcessThread;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLFaceSource;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic.APLProcessResultType;
import arcsoft.pssg.aplmakeupprocess.info.APLFaceSourceImpl;

import java.util.ArrayList;

public class APLFaceDetection {
    private static APLFaceDetection s_instance;

    public static int MAX_FACE_NUM = 10;

    private ProcessThread m_procThread;

    /**
     * As called here, face rectangles are packed as left, top, right, bottom for each face, with
     * one rotation value per face. The caller then reads one outline array per face from
     * outlineList.
     */
    static public native void FaceOutline(RawImage srcImage, int[] aiInRect, int[] aiInRotatedAngle,
                                          int iFaceCount, ArrayList<float[]> outlineList,
                                          Context context, UserData dataPri);

    /**
     * Fills faceModelList and outlineList. processData reads the outline at the same index as each
     * face model.
     */
    private static native void FDProcess(RawImage srcImage, ArrayList<APLFaceModel> faceModelList,
                                          ArrayList<float[]> outlineList, Context context,
                                          UserData dataPri);

    private APLFaceDetection() {}

    public static APLFaceDetection sharedInstance() {
        // Locking on the class ensures that concurrent first calls create only one instance and
        // start only one processing thread.
        synchronized (APLFaceDetection.class){
            if (s_instance == null) {
                s_instance = new APLFaceDetection();

                // init.
                s_instance.init();

            }
        }
        return s_instance;
    }

    private void init() {
        // create process thread used for asynchronous invoke.
        m_procThread = new ProcessThread(new FDProcessListener());
        m_procThread.start();
    }

    /**
     * Returns null when no resource provider is configured. A null context is then passed to the
     * native calls.
     */
    private Context getOutlineInitContext() {
        Context ret = null;
        APLMakeupAppProvide.APLResContentProvider provider = APLMakeupConfig.sharedInstance().resContentProvider;
        if (provider != null) {
            ret = provider.getActivityContext();
        }
        return ret;
    }

    /**
     * A fresh wrapper is loaded for each request, and processData recycles it after the native
     * call.
     */
    private UDWrapper getSpotlightPriData() {
        UDWrapper dataWrapper = null;
        APLMakeupAppProvide.APLResContentProvider provider = APLMakeupConfig.sharedInstance().resContentProvider;
        if (provider != null) {
            dataWrapper = provider.loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_SPOTLIGHT);
        }
        return  dataWrapper;
    }

    /**
     * 启动异步线程检测人脸信息
     * @param srcImg                - 人脸检测的原图片
     * @param listener              - 处理结果回调
     */
    public void detectFace(RawImage srcImg, FDResultListener listener) {
        DebugAssert.debug_MainThreadCall_Assert();

        // A null listener drops the request after the debug assert, with no callback. srcImg is
        // not checked.
        if (listener == null) {
            DebugAssert.debug_NSParameterAssert(false);
            return;
        }
        ProcessedDataObj dataObj = new ProcessedDataObj();

        // A null rectangle marks this as a whole-image request. Both processData and postResult
        // branch on it.
        dataObj.m_faceRect = null;
        dataObj.m_srcImg = srcImg;

        dataObj.m_listener = listener;

        m_procThread.addData(dataObj);
    }

    public void addFaceRect(Rect rect, RawImage srcImg, AddFaceResultListener listener) {
        DebugAssert.debug_MainThreadCall_Assert();
        // A null listener, a null rectangle or an empty rectangle drops the request with no
        // callback.
        if (listener != null && rect != null && !rect.isEmpty()) {
            ProcessedDataObj dataObj = new ProcessedDataObj();
            // The rectangle is copied, so changes the caller makes after queuing do not affect the
            // job.
            dataObj.m_faceRect = new Rect(rect);
            dataObj.m_srcImg = srcImg;
            dataObj.m_listener = listener;
            m_procThread.addData(dataObj);

        } else {
            DebugAssert.debug_NSParameterAssert(false);
        }
    }

    public interface FDResultListener {
        public void completion(APLProcessResultType resultType, ArrayList<APLFaceSource> faceSourceList);
    }

    public interface AddFaceResultListener {
        public void completion(APLProcessResultType resultType, APLFaceSource faceSource);
    }

    /**
     * Carries one request and its result from processData to postResult. The listener is typed
     * Object because it holds either listener interface.
     */
    public static class ProcessedDataObj {
        public RawImage m_srcImg;
        public Rect m_faceRect;
        public Object m_listener;
        public ArrayList<APLFaceSource> m_faceSourceList;

        private ProcessedDataObj() {

        }
    }

    public class FDProcessListener extends ProcessThread.ProcessListener {
        private FDProcessListener() {

        }
        @Override
        public void processData(Object tag) {
            ProcessedDataObj dataObj = (ProcessedDataObj)tag;
            Context context = getOutlineInitContext();
            ArrayList<float[]> floatArr = new ArrayList<>();
            ArrayList<APLFaceModel> mFaceModel;
            // The result is reset first, so any path that builds nothing is reported as a failure.
            dataObj.m_faceSourceList = null;
            UDWrapper dataWrapper = getSpotlightPriData();
            UserData userData = dataWrapper != null ? dataWrapper.getUserData() : null;
            if (dataObj.m_faceRect == null) {
                mFaceModel = new ArrayList<>();
                FDProcess(dataObj.m_srcImg, mFaceModel, floatArr, context, userData);
                if (mFaceModel.size() > 0) {
                    int iFaceNum = mFaceModel.size();
                    int[] checkIdxs = new int[iFaceNum];
                    int displayRects[] = new int[iFaceNum*4];
                    int checkIdx, displayInc;
                    APLFaceModel[] faceModel = new APLFaceModel[iFaceNum];

                    dataObj.m_faceSourceList = new ArrayList<>();
                    for (checkIdx = 0, displayInc=0; checkIdx<iFaceNum; ++checkIdx, displayInc += 4) {
                        faceModel[checkIdx] = mFaceModel.get(checkIdx);
                        checkIdxs[checkIdx] = faceModel[checkIdx].getRollDegree();
                        Rect rect = faceModel[checkIdx].getFaceRect();
                        displayRects[displayInc] = rect.left;
                        displayRects[displayInc+1] = rect.top;
                        displayRects[displayInc+2] = rect.right;
                        displayRects[displayInc+3] = rect.bottom;
                        // This assumes the native call returned at least as many outlines as face
                        // models. Otherwise get throws IndexOutOfBoundsException.
                        APLFaceOutline outlineImpl = APLFaceOutline.createWith(floatArr.get(checkIdx));
                        APLFaceSourceImpl faceSource = APLFaceSourceImpl.createFaceSourceImpl(faceModel[checkIdx], outlineImpl);
                        // A face whose source cannot be built is skipped, so the list can be
                        // shorter than the detected faces, or even empty.
                        if (faceSource != null) {
                            dataObj.m_faceSourceList.add(faceSource);
                        }
                    }
                }

            }else {
                // The single rectangle becomes the face model, and a rotation of 0 is passed for
                // it.
                APLFaceModel[] mFaceModelObj = new APLFaceModel[1];
                int faceRect[] = {dataObj.m_faceRect.left, dataObj.m_faceRect.top, dataObj.m_faceRect.right, dataObj.m_faceRect.bottom};
                int checkIdxs[] = {0};
                mFaceModelObj[0] = new APLFaceModel(dataObj.m_faceRect);
                FaceOutline(dataObj.m_srcImg, faceRect, checkIdxs, 1, floatArr, context, userData);
                int k;
                dataObj.m_faceSourceList = new ArrayList<>();
                // This loop runs exactly once, for k = 0, the only face requested.
                for (k = 0; k < 1; k++) {

                    APLFaceOutline outLineObj1 = APLFaceOutline.createWith(floatArr.get(k));

                    int index = k;

                    APLFaceSourceImpl faceSourceObj = APLFaceSourceImpl.createFaceSourceImpl(mFaceModelObj[index], outLineObj1);
                    if (faceSourceObj != null) {
                        dataObj.m_faceSourceList.add(faceSourceObj);
                    }

                }
            }
            // The resource wrapper is recycled only after both native paths have finished using
            // its user data.
            if (dataWrapper != null) {
                dataWrapper.recycle();
            }

        }

        @Override
        public void postResult(Object tag) {
            ProcessedDataObj dataObj = (ProcessedDataObj)tag;
            DebugAssert.debug_NSParameterAssert(dataObj.m_listener != null);
            Object listener = dataObj.m_listener;
            if (listener == null) {
                return;
            }

            // The request kind and the listener type must match. A null rectangle with an
            // AddFaceResultListener, or the reverse, produces no callback.
            if (dataObj.m_faceRect == null && listener instanceof FDResultListener) {
                FDResultListener fdListener = (FDResultListener)listener;
                // A null or empty result is reported as Fail with a null list, never as Success
                // with an empty list.
                if (dataObj.m_faceSourceList != null && dataObj.m_faceSourceList.size() > 0) {
                    fdListener.completion(APLProcessResultType.APLProcessResultType_Success, dataObj.m_faceSourceList);
                } else {
                    fdListener.completion(APLProcessResultType.APLProcessResultType_Fail, null);
                }
            } else if (dataObj.m_faceRect != null && listener instanceof AddFaceResultListener) {

                AddFaceResultListener addFaceListener = (AddFaceResultListener)listener;
                if (dataObj.m_faceSourceList != null && dataObj.m_faceSourceList.size() > 0) {
                    // Only the first face source is delivered, because this path builds at most
                    // one.
                    addFaceListener.completion(APLProcessResultType.APLProcessResultType_Success, dataObj.m_faceSourceList.get(0));
                } else {
                    addFaceListener.completion(APLProcessResultType.APLProcessResultType_Fail, null);
                }
            }
        }
    }
}
