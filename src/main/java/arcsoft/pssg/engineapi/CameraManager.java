/*
 * Drives an Android camera for a live makeup preview. A private HandlerThread makes every camera
 * call, and a main-thread handler receives the results and passes them to the listeners registered
 * here. Starting a preview runs OPEN_CAMERA and then CHECK_MIRRORENGINE, which polls until the
 * background-created MirrorEngine arrives. It then sends CAMERA_BE_OPENED to the main thread,
 * where default parameters are applied, then START_PREV_CAMERA back on the camera thread, and
 * finally CAMERA_BE_PREVIEWED. Preview frames go into the engine, and the engine's finished images
 * are pulled onto the GLBaseView on the main thread. The cached Camera.Parameters and the
 * capture-state bit flags are shared by both threads, and createWith must be called on the main
 * thread.
 */
package arcsoft.pssg.engineapi;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.CameraProfile;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.aisg.selfextui.GLBaseView;
import arcsoft.aisg.selfextui.GLImageView;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;
import arcsoft.pssg.aplmakeupprocess.style.APLStyleSaver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instances come only from createWith, because the constructor is private. The constructor starts
 * the camera thread, and initMember then binds the view and starts loading the engine in the
 * background.
 */
public final class CameraManager {

    /**
     * Codes handled by CameraThreadHandler.handleMessage. They must stay distinct within that
     * switch, but they may share values with the main-thread codes, because each handler switches
     * on its own.
     */
    private final static int OPEN_CAMERA						=	0x01;
    private final static int CHECK_MIRRORENGINE						=	0x05;
    private final static int UPDATE_PARAMETERS              =   0x06;
    private final static int TAKE_PICTURE                   =   0x07;
    private final static int EXECUTE_AUTO_FOCUS				=	0x08;
    private final static int PREVIEWED_TRY_AF               =   0x0C;

    private final static int RELEASE_CAMERA                 =   0x02;
    private final static int START_PREV_CAMERA              =   0x03;
    private final static int RECYCLE_PREV_DATA              =   0x04;
    private final static int CANCEL_AUTO_FOCUS				=	0x09;
    private final static int SET_DISP_ORIENT                =   0x0B;

    /**
     * Codes dispatched by handleNotifyMsgInUIThread on the main thread. RELEASEPREVIEW below is
     * the exception: it is posted to the camera thread. UPDATE_SHOWINGIMG_MSG appears in both
     * switches.
     */
    private final static int AUTO_FOCUS_NOTIFY				=	0x0A;
    private final static int CAMERA_BE_OPENED               =   0x65;
    private final static int CAMERA_BE_PREVIEWED            =   0x66;
    private final static int ENGINE_CREATE_SUCCESS          =   0x67;
    private final static int OUTLINE_DATA_LOAD_OK           =   0x69;
    private final static int PARAMETERS_UPDATE_RESP         =   0x6A;
    private final static int CAMERA_OPEN_FAILED_MSG         =   0x6B;
    private final static int CAMERA_PREVIEW_FAILED_MSG      =   0x6C;

    /**
     * The derived codes run on from CAMERA_OPEN_FAILED_MSG. 0x6B+2 gives 0x6D, followed by 0x6E
     * and 0x6F. 0x6F (111) plus 189 gives 300 for SAVESTYLE_CALLBACK_MSG, followed by 301, 302 and
     * 303, so none of them collide with the explicit 0x65–0x6C codes.
     */
    private final static int CAMERA_BE_CLOSED_MSG           =   CAMERA_OPEN_FAILED_MSG+2;
    private final static int CAMERA_PHOTO_TOOK_MSG          =   CAMERA_BE_CLOSED_MSG+1;
    private final static int CAMERA_CONTINUE_PREVIEW        =   CAMERA_PHOTO_TOOK_MSG+1;
    private final static int SAVESTYLE_CALLBACK_MSG         =   CAMERA_CONTINUE_PREVIEW+189;
    private final static int UPDATE_SHOWINGIMG_MSG          =   SAVESTYLE_CALLBACK_MSG+1;
    private final static int UPDATE_DIAGNOSIS_RESULT        =   UPDATE_SHOWINGIMG_MSG+1;
    private final static int RELEASEPREVIEW                 =   UPDATE_DIAGNOSIS_RESULT+1;

    /**
     * Bits kept in m_nPreviewCaptureFlag. takePicture sets IN_TAKINGPHOTO, and
     * CAMERA_PHOTO_TOOK_MSG clears it and sets PHOTO_TOOK. setIsPreviewAfterCapture toggles
     * DONT_CONTINUE. No shown code clears PHOTO_TOOK once it is set.
     */
    private final static int IN_TAKINGPHOTO_MASK            =   0x01;
    private final static int DONT_CONTINUE_MASK             =   0x80;
    private final static int PHOTO_TOOK_MASK                =   0x10000000;

    /**
     * Requested preview size. If either value is zero or negative, paramDefaultSet falls back to
     * the screen aspect ratio and a width of 1440.
     */
    private int m_desiredPrvWidth;
    private int m_desiredPrvHeight;
    private int mScreenHeight, mScreenWidth;
    /**
     * Passed unchanged to MirrorEngine.processPreview with every preview frame.
     */
    private int mHorizontalPosY;
    private GLBaseView mGLBaseView;
    /**
     * Main-thread cache of the camera parameters. A null value means they must be fetched again:
     * startPreview then asks OPEN_CAMERA to read them, and cameraOpened then applies
     * paramDefaultSet. takePicture hands the object to the capture and nulls this field until the
     * parameters come back.
     */
    private Camera.Parameters m_parameters;
    /**
     * Serves both as a plain monitor (stopPreview waits on it, RELEASE_CAMERA notifies it) and as
     * a ReentrantLock. The camera thread holds the ReentrantLock while it clears caches after
     * closing, and waitCameraThreadClosed polls it.
     */
    private final ReentrantLock m_fnObjCloseLock = new ReentrantLock();
    /**
     * Id whose parameters m_parameters describes. It starts at -1 so that the first open always
     * counts as a new camera, and it is updated only when cameraOpened applies default parameters.
     */
    private int m_lastCameraId = -1;

    private MirrorEngine.OnFaceTracingListener mOnFaceTracingListener;
    private MirrorEngine.OnRecorderListener mOnRecorderListener;
    private SkinAnalysisListener m_analysisListener;
    /**
     * Single object that receives both engine callbacks and view draw-end callbacks. destroy nulls
     * it.
     */
    private PriListenerClass m_listenerObj = new PriListenerClass();

    /**
     * Volatile because the camera thread reads DONT_CONTINUE_MASK in onPictureTaken while the main
     * thread changes the bits.
     */
    private volatile int m_nPreviewCaptureFlag = 0;//照相，预览状态
    /**
     * Written by SET_DISP_ORIENT on the camera thread. CHECK_MIRRORENGINE reapplies it to every
     * newly opened camera when it is non-zero.
     */
    private volatile int m_nDisplayDegree = 0;//显示方向
    /**
     * Assigned on the main thread from the loader thread's OUTLINE_DATA_LOAD_OK. It stays null if
     * the provider is absent or returns nothing, and then initMirEngine does nothing.
     */
    private volatile UDWrapper mOLModelData = null;

    /**
     * Starts true. It becomes false only after START_PREV_CAMERA succeeds and true again on
     * preview failure or stopPreview. onPreviewFrame skips the engine while it is true, and
     * takeRawImg2View discards images while it is true.
     */
    private volatile boolean m_bCameraBeClosed = true;
    /**
     * Null until ENGINE_CREATE_SUCCESS arrives on the main thread. CHECK_MIRRORENGINE keeps
     * re-posting itself until this field is set.
     */
    private volatile MirrorEngine mMirrorEngine;

    private final MainNotifyHandler m_notifyHandler;

    private final CameraThreadHandler m_cameraThreadHandler;

    /**
     * Makes previewDataShowed and the follow-up autofocus fire once per camera open. cameraOpened
     * resets it.
     */
    private boolean m_bPreviewDataShowOk;

    private NotificationListener m_delegate;

    /**
     * Returns null unless the view has a context and the caller is on the main looper's thread.
     * That check matters because MainNotifyHandler binds to the creating thread's looper, so its
     * callbacks land on the main thread.
     */
    public static CameraManager createWith(GLBaseView baseView, int[] nDesiredSize)
    {
        CameraManager ret = null;
        if(null != baseView && null != baseView.getContext()) {
            Thread thread = Thread.currentThread();
            Looper nowLooper = Looper.getMainLooper();
            if(null != nowLooper && nowLooper.getThread() == thread) {
                ret = new CameraManager();
                ret.initMember(baseView, nDesiredSize);
            }
        }
        return ret;
    }

    /**
     * Delegates to PriCameraHolder's cached ids. The result is what startPreview expects as
     * cameraId.
     */
    public static int getCameraId(boolean front) {
        if(front) {
            return PriCameraHolder.instance().getFrontCameraId();
        } else {
            return PriCameraHolder.instance().getBackCameraId();
        }
    }

    public static Camera.CameraInfo[] getCameraInfo() {
        return PriCameraHolder.instance().getCameraInfo();
    }

    /**
     * Queues the request on the camera thread. The callback is later invoked on the main thread
     * through AUTO_FOCUS_NOTIFY, exactly once per request that is handled.
     */
    public void cameraAutoFocus(final CMAutoFocusCallback callback) {
        if(null != m_cameraThreadHandler) {
            Message msg = m_cameraThreadHandler.obtainMessage(EXECUTE_AUTO_FOCUS, callback);
            m_cameraThreadHandler.sendMessage(msg);
        }
    }

    /**
     * Runs the same path as the post-capture restart. The main handler stores the parameters if
     * they are Camera.Parameters and calls cameraOpened, but only when isCanPreview holds and a
     * camera is open.
     */
    public void continuePreview(Camera.Parameters parameters) {
        Message msg = m_notifyHandler.obtainMessage(CAMERA_CONTINUE_PREVIEW, parameters);
        m_notifyHandler.sendMessage(msg);
    }

    /**
     * Waits until any in-progress camera release has finished clearing its caches, then quits the
     * camera looper so that no further camera messages run. It then detaches and recycles the
     * engine, the outline data and the view's image. Clearing the notify handler's owner makes
     * pending main-thread messages drop silently.
     */
    public void destroy() {
        waitCameraThreadClosed();
        if(null != m_cameraThreadHandler) {
            m_cameraThreadHandler.getLooper().quit();
        }
        m_parameters = null;
        if(null != mMirrorEngine) {
            mMirrorEngine.recycle();
            mMirrorEngine.setOnFaceTracingListener(null);
            mMirrorEngine.setOnRecorderListener(null);
            mMirrorEngine.setShowProcessListener(null);
            mMirrorEngine = null;
        }
        if(mOLModelData != null) {
            mOLModelData.recycle();
            mOLModelData = null;
        }
        mOnRecorderListener = null;
        mOnFaceTracingListener = null;
        m_delegate = null;
        if(null != mGLBaseView) {
            RawImage temp = mGLBaseView.RawImageObj();
            if(temp != null) {
                temp.destroyData();
            }
            mGLBaseView.setOnDrawEndListener(null);
            mGLBaseView.recycleData();
            mGLBaseView = null;
        }

        m_listenerObj = null;
        m_notifyHandler.clear();
        m_analysisListener = null;
    }

    /**
     * Runs destroy when the object is collected and prints any exception instead of propagating
     * it, so super.finalize still runs.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            destroy();
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.finalize();
    }

    /**
     * Reads the volatile field once into a local, so a concurrent destroy cannot null it between
     * the check and the use. Returns null before the outline data has loaded.
     */
    public UserData getOutlinePriData() {
        UserData ret = null;

        UDWrapper temp = mOLModelData;
        if(null != temp) {
            ret = temp.getUserData();
        }

        return ret;
    }

    public MirrorEngine mirrorEngine() {
        return mMirrorEngine;
    }

    /**
     * Repeats the view setup from initMember without measuring the screen. baseView must be
     * non-null, because it is dereferenced immediately.
     */
    public void replaceGLBaseView(GLBaseView baseView) {
        this.mGLBaseView = baseView;
        mGLBaseView.forVideoShow();
        mGLBaseView.setOnDrawEndListener(m_listenerObj);
        mGLBaseView.setMinShowType(GLImageView.GLIVMinShowType.FITOUT);
    }


    /**
     * Only clears the render cache on the camera thread. It returns the view's image to the
     * engine, uninitialises the engine and releases the texture, but leaves the camera open.
     */
    public void resetRenderView() {
        m_cameraThreadHandler.sendEmptyMessage(RELEASEPREVIEW);
    }

    /**
     * Serialises a clone of the current makeup items on the caller's thread. Returns null if there
     * is no engine or nothing to clone.
     */
    public byte[] saveMakeupItems2JSON() {
        byte[] ret = null;
        MirrorEngine temp = mMirrorEngine;
        if(null != temp) {
            MakeupItemDictionary pNowItems = temp.cloneCurMakeupItems();
            if(null != pNowItems) {
                ret = APLStyleSaver.saveStyleWithMakeupItems(pNowItems);
            }
        }
        return ret;
    }

    /**
     * Must run on the main thread, which the debug assert checks. With no engine the callback
     * fires synchronously with (false, null). Otherwise the items are cloned here, serialised on a
     * new thread, and the result is delivered on the main thread, where success means the data is
     * non-null.
     */
    public void saveStyleWithCompletion(final APLMakeupPublic.SaveStyleCallback fnCallback) {
        DebugAssert.debug_MainThreadCall_Assert();

        if(null != fnCallback) {
            final MirrorEngine temp = mMirrorEngine;
            if(null == temp) {
                fnCallback.completion(false, null);
            } else {
                final MakeupItemDictionary fnItems = temp.cloneCurMakeupItems();
                // A weak reference, so the worker does not keep this manager alive. If the manager
                // has been collected when serialisation ends, no message is posted and the
                // callback is not called.
                final WeakReference<CameraManager> fnWS = new WeakReference<>(this);

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] styleData = (null != fnItems) ? APLStyleSaver.saveStyleWithMakeupItems(fnItems) : null;

                        CameraManager fnSS = fnWS.get();
                        if(null != fnSS) {
                            SaveStylePriMsg priMsg = new SaveStylePriMsg();
                            priMsg.callback = fnCallback;
                            priMsg.styleData = styleData;

                            Message msg = fnSS.m_notifyHandler.obtainMessage(SAVESTYLE_CALLBACK_MSG, priMsg);
                            fnSS.m_notifyHandler.sendMessage(msg);
                        }

                        // Empties the clone after serialising. The clone belongs to this worker
                        // only, so clearing it does not touch the engine's live items.
                        if(null != fnItems) {
                            fnItems.clear();
                        }
                        fnWS.clear();
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * The degree is stored on the camera thread and applied at once if a camera is open. Later
     * opens reuse the stored value.
     */
    public void setCameraDisplayOrientation(int displayDegree) {
        Message msg = m_cameraThreadHandler.obtainMessage(SET_DISP_ORIENT, displayDegree, 0);
        m_cameraThreadHandler.sendMessage(msg);
    }

    /**
     * Takes effect only the next time paramDefaultSet runs, which happens after a camera switch or
     * after cached parameters were dropped.
     */
    public void setDesiredPreviewSize(int width, int height) {
        m_desiredPrvWidth = width;
        m_desiredPrvHeight = height;
    }

    public void setHorizontalSplitPos(int horizontalPosY) {
        mHorizontalPosY = horizontalPosY;
    }

    /**
     * Passing false sets DONT_CONTINUE_MASK. onPictureTaken then releases the camera instead of
     * restarting preview, and isCanPreview refuses new previews once a photo has been taken.
     */
    public void setIsPreviewAfterCapture(boolean isPreviewCapture) {
        if(isPreviewCapture) {
            m_nPreviewCaptureFlag &= (~DONT_CONTINUE_MASK);
        } else {
            m_nPreviewCaptureFlag |= DONT_CONTINUE_MASK;
        }
    }

    public void setNotificationListener(NotificationListener delegate) {
        m_delegate = delegate;
    }

    /**
     * Stores the listener so that ENGINE_CREATE_SUCCESS can attach it to an engine created later,
     * and also attaches it now if the engine already exists.
     */
    public void setOnFaceTracingListener(MirrorEngine.OnFaceTracingListener listener) {
        mOnFaceTracingListener = listener;

        if (mMirrorEngine != null) {
            mMirrorEngine.setOnFaceTracingListener(mOnFaceTracingListener);
        }
    }

    public void setOnRecorderListener(MirrorEngine.OnRecorderListener recorderListener) {
        mOnRecorderListener = recorderListener;
        if(null != mMirrorEngine) {
            mMirrorEngine.setOnRecorderListener(mOnRecorderListener);
        }
    }

    public void setSkinAnalysisListener(SkinAnalysisListener listener) {
        m_analysisListener = listener;
    }

    /**
     * Does nothing while a capture is running or after a no-continue capture has completed.
     * Switching ids drops the cached parameters. arg2 then tells OPEN_CAMERA whether the camera
     * must read fresh parameters; for example, going from id 0 to 1 sends arg2 = 1.
     */
    public void startPreview(int cameraId) {
        if(isCanPreview()) {
            if(cameraId != m_lastCameraId) {
                m_parameters = null;
            }

            boolean bParam = (null == m_parameters);

            Message msg = m_cameraThreadHandler.obtainMessage(OPEN_CAMERA, cameraId, bParam?1:0);
            m_cameraThreadHandler.sendMessage(msg);
        }
    }

    /**
     * Sets the closed flag first, so frames stop reaching the engine at once. It then blocks the
     * caller until the camera thread has closed the camera and notified the monitor. The optional
     * callback is posted to the main thread only after that wake-up.
     */
    public void stopPreview(final CameraClosedCallback fnCallback) {
        m_bCameraBeClosed = true;
        if(null != m_cameraThreadHandler) {
            synchronized (m_fnObjCloseLock) {
                if(m_cameraThreadHandler.sendEmptyMessage(RELEASE_CAMERA)) {
                    try {
                        m_fnObjCloseLock.wait();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if(null != fnCallback) {
                Message msg = m_notifyHandler.obtainMessage(CAMERA_BE_CLOSED_MSG, fnCallback);
                m_notifyHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Needs a callback and cached parameters. Ownership of m_parameters passes to the wrapper and
     * the field becomes null, so a second call returns false until parameters come back through
     * CAMERA_CONTINUE_PREVIEW, PARAMETERS_UPDATE_RESP or cameraPreviewed. Returns true only to say
     * that the request was queued.
     */
    public boolean takePicture(
            TakePictureCallback mCallback, Location mLoc, int mOrientation) {
        boolean ret = false;
        if(null != mCallback && null != m_cameraThreadHandler && null != m_parameters) {
            m_nPreviewCaptureFlag |= IN_TAKINGPHOTO_MASK;
            PriTakePictureWrapper wrapper = new PriTakePictureWrapper();
            wrapper.mCallback = mCallback;
            wrapper.mLoc = mLoc;
            wrapper.mOrientation = mOrientation;
            wrapper.mParameters = m_parameters;
            m_parameters = null;

            Message msg = m_cameraThreadHandler.obtainMessage(TAKE_PICTURE, wrapper);
            m_cameraThreadHandler.sendMessage(msg);

            ret = true;
        }

        return ret;
    }

    /**
     * Main-thread only. It copies the frame currently on the view into a new RawImage and then
     * closes the camera, blocking until the release is done. Returns null if the view holds no
     * image, in which case the camera stays open.
     */
    public RawImage takePreview() {
        RawImage ret = null;

        Thread thread = Thread.currentThread();
        Looper nowLooper = Looper.getMainLooper();
        if(null != nowLooper && nowLooper.getThread() == thread && null != mGLBaseView) {
            RawImage temp = mGLBaseView.RawImageObj();
            if(null != temp) {
                ret = new RawImage();
                ret.copyDataFrom(temp);

                stopPreview(null);
            }
        }

        return ret;
    }

    /**
     * Flattens the cached parameters into a builder on this thread, because the camera thread
     * applies them through unflatten. With no cached parameters the builder stays empty, and the
     * reply then clears m_parameters. currentStep is echoed back through updateParamsResp.
     */
    public void updateCameraParameters(int currentStep) {
        String text = null;
        try {
            StringBuilder builder = new StringBuilder();

            Camera.Parameters parameters = m_parameters;
            if(null != parameters) {
                text = parameters.flatten();
                if(null != text) {
                    builder.append(text);
                }
            }

            Message msg = m_cameraThreadHandler.obtainMessage(UPDATE_PARAMETERS, currentStep, 0, builder);
            m_cameraThreadHandler.sendMessage(msg);
        }catch(Exception e) {

        }
    }

    /**
     * Returns the live cached object, not a copy. Changes made during cameraParamSetting are what
     * START_PREV_CAMERA applies.
     */
    public Camera.Parameters cameraParameters() {
        return m_parameters;
    }

    public void cancelAutoFocus() {
        if(null != m_cameraThreadHandler) {
            m_cameraThreadHandler.sendEmptyMessage(CANCEL_AUTO_FOCUS);
        }
    }

    /**
     * Invoked on the main thread after stopPreview has finished waiting for the release.
     */
    public static interface CameraClosedCallback {
        public void cameraClosed();
    }

    /**
     * onShutter and onJpegData run on the thread that delivers the camera callbacks. When no
     * camera or no parameters are available, or takePicture throws, onJpegData receives (null,
     * null).
     */
    public static interface TakePictureCallback {
        void onShutter();
        void onJpegData(byte[] jpegData, Camera.Parameters parameters);
    }

    public static interface SkinAnalysisListener {
        void onResultNotify(DiagnosisResult pResult, boolean bOk);
    }

    public static interface CMAutoFocusCallback {
        void onAutoFocus(boolean bOk);
    }

    /**
     * Every method is called on the main thread. failedResult passes the camera id and a second
     * value that is always 0 in the shown senders.
     */
    public static interface NotificationListener {
        void cameraOpened(int cameraId);
        void failedResult(CameraFailedType errType, int cameraId, int flatValue);
        void cameraPreviewed();
        void previewDataShowed();
        void updateParamsResp(int currentStep);
        void cameraParamSetting();

        enum CameraFailedType {
            CAMERA_OPEN_FAILED,
            CAMERA_PREVIEW_FAILED
        }
    }

    /**
     * Runs every camera operation on the manager's HandlerThread, and is itself the preview,
     * shutter, JPEG and autofocus callback. Its fields are touched only from camera operations and
     * these callbacks.
     */
    public class CameraThreadHandler extends Handler implements Camera.PreviewCallback, Camera.ShutterCallback,
            Camera.PictureCallback, Camera.AutoFocusCallback {

        /**
         * Kept across preview restarts as the camera's preview target. It is released on start
         * failure or in clearCacheAfterClosed, and EXECUTE_AUTO_FOCUS treats a null value as "not
         * previewing".
         */
        private SurfaceTexture mSurfaceTexture;
        /**
         * Two reusable preview buffers, each sized width*height*3/2. enablePreviewCallback fills
         * and sizes them, and closeCamera drops them.
         */
        private ArrayList<byte[]> m_prvBufDataList;
        /**
         * Size of the buffers handed to the camera. It is zero whenever the preview callback is
         * disabled, which makes onPreviewFrame skip processing.
         */
        private int mPreviewWidth;
        private int mPreviewHeight;

        /**
         * Capture in flight. It is non-null from the start of a capture until onPictureTaken, and
         * OPEN_CAMERA refuses to open while it is set.
         */
        private PriTakePictureWrapper m_takePictureWrapper = null;
        /**
         * Pending caller autofocus callback. It is cleared after its single notification, and
         * PREVIEWED_TRY_AF does nothing while it is set.
         */
        private CMAutoFocusCallback m_cmAutoFocusCallback = null;

        /**
         * Feeds each buffered frame to the engine with the current size and a front-camera flag.
         * It reports the start time and the elapsed time to the face-tracing listener.
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            long millis = System.currentTimeMillis();
            if(null != mOnFaceTracingListener) {//运行计时
                mOnFaceTracingListener.onAlgorithmTime(6, millis);
            }

            // Skips processing after close or while the callback is disabled. The buffer is still
            // returned below in that case.
            if(mPreviewWidth > 0 && mPreviewHeight > 0 && !m_bCameraBeClosed) {
                try {
                    mMirrorEngine.processPreview(data, mPreviewWidth, mPreviewHeight,
                            2050,
                            (PriCameraHolder.instance().getCurrentCameraId()
                                    == PriCameraHolder.instance().getFrontCameraId()),
                            mHorizontalPosY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Gives the buffer back to the camera. Without this, the camera would run out of its
            // two buffers and stop delivering frames.
            recyclePrevData(camera, data);

            if(null != mOnFaceTracingListener) {//运行计时
                millis = System.currentTimeMillis() - millis;
                mOnFaceTracingListener.onAlgorithmTime(7, millis);
            }
        }

        /**
         * Forwards only while a capture wrapper is set.
         */
        @Override
        public void onShutter() {
            PriTakePictureWrapper wrapper = m_takePictureWrapper;
            if(null != wrapper) {
                TakePictureCallback mCallback = wrapper.mCallback;
                if(null != mCallback) {
                    mCallback.onShutter();
                }
            }
        }

        /**
         * Also serves as the failure path, with null data and a null camera. It posts PHOTO_TOOK
         * first, hands the JPEG and the parameters used to the caller, and then clears the wrapper
         * so that OPEN_CAMERA may open again.
         */
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            m_notifyHandler.sendEmptyMessage(CAMERA_PHOTO_TOOK_MSG);

            Camera.Parameters parameters = null;
            PriTakePictureWrapper wrapper = m_takePictureWrapper;
            if(null != wrapper) {
                TakePictureCallback mCallback = wrapper.mCallback;
                if(null != mCallback) {
                    parameters = wrapper.mParameters;
                    mCallback.onJpegData(data, parameters);
                }
            }
            m_takePictureWrapper = null;

            // In no-continue mode the camera is released on this thread. Otherwise the main thread
            // restarts preview with the parameters used for the capture, which are null on failure
            // and are then fetched again by cameraOpened.
            if((m_nPreviewCaptureFlag & DONT_CONTINUE_MASK) != 0) {
                sendEmptyMessage(RELEASE_CAMERA);
            } else {
                Message msg = m_notifyHandler.obtainMessage(CAMERA_CONTINUE_PREVIEW, parameters);
                m_notifyHandler.sendMessage(msg);
            }
        }

        /**
         * Forwards the result at most once per request, because the callback field is cleared
         * after posting. Calls with no pending callback, such as from PREVIEWED_TRY_AF, do
         * nothing.
         */
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if(null != m_cmAutoFocusCallback) {
                Message msg = m_notifyHandler.obtainMessage(AUTO_FOCUS_NOTIFY,
                        (success?1:0), 0, m_cmAutoFocusCallback);
                m_notifyHandler.sendMessage(msg);
                m_cmAutoFocusCallback = null;
            }

        }

        public CameraThreadHandler(Looper looper) {
            super(looper);
        }

        /**
         * Does nothing at all when no camera holder instance is available.
         */
        @Override
        public void handleMessage(Message msg) {
            PriCameraHolder cameraHolder = PriCameraHolder.instance();
            if(null == cameraHolder) {
                return;
            }

            switch(msg.what) {
                // arg1 is the requested id and arg2 is the fetch-parameters flag from
                // startPreview. Any failure, including a throw or a capture in progress, reports
                // CAMERA_OPEN_FAILED_MSG with the requested id.
                case OPEN_CAMERA:
                {
                    boolean bResultOk = false;
                    Message msgCallback = null;
                    int temp = msg.arg1;

                    try {
                        boolean shouldOpen = true;
                        if(m_takePictureWrapper != null) {
                            shouldOpen = false;
                        }

                        if(shouldOpen) {
                            // Maps the requested id through the holder before opening, so the id
                            // opened may differ from arg1.
                            int realID = cameraHolder.checkCameraId(temp);
                            if(cameraHolder.open(realID)) {
                                bResultOk = true;
                                // The fetch-parameters flag travels on in arg2 to
                                // CHECK_MIRRORENGINE.
                                sendMessage(obtainMessage(CHECK_MIRRORENGINE, 0, msg.arg2));//通知我已经创建啦!!!
                            }
                        }
                    } catch(Exception e) {
                        bResultOk = false;
                        e.printStackTrace();
                    } finally {
                        if(!bResultOk) {
                            msgCallback = m_notifyHandler.obtainMessage(
                                    CAMERA_OPEN_FAILED_MSG, temp, 0);
                            m_notifyHandler.sendMessage(msgCallback);
                        }
                    }
                }
                break;

                // Re-posts itself every 10 ms until the engine exists, so the open notification
                // never reaches the main thread without an engine. It then applies the stored
                // display orientation, optionally reads the parameters, and notifies the main
                // thread.
                case CHECK_MIRRORENGINE:
                {
                    Camera thisCamera = cameraHolder.getCurrentCamera();
                    if(null != thisCamera) {

                        if(null == mMirrorEngine) {
                            sendMessageDelayed(obtainMessage(msg.what, 0, msg.arg2), 10);
                            break;
                        }

                        if(m_nDisplayDegree != 0) {
                            changeCameraDisplayOri(thisCamera, m_nDisplayDegree);
                        }

                        Camera.Parameters parameters = null;
                        // Parameters are read only when the main thread has none cached. Otherwise
                        // obj stays null and cameraOpened keeps its cache.
                        if(msg.arg2 != 0) {
                            parameters = getCameraParameters(thisCamera);
                        }
                        Message message = m_notifyHandler.obtainMessage(CAMERA_BE_OPENED, 0, 0, parameters);
                        m_notifyHandler.sendMessage(message);//通知相关初始化内容

                        // Initialises the engine for this camera. This happens only once both the
                        // outline data and the view exist.
                        initMirEngine();
                    }
                }
                break;

                case TAKE_PICTURE:
                {
                    takePicture((PriTakePictureWrapper) msg.obj);
                }
                    break;

                // The callback is stored before trying, so every exit reports through onAutoFocus.
                // The break inside try leaves the switch on success.
                case EXECUTE_AUTO_FOCUS:
                {
                    Camera thisCamera = cameraHolder.getCurrentCamera();

                    m_cmAutoFocusCallback = (CMAutoFocusCallback) msg.obj;
                    if(null != thisCamera && null != mSurfaceTexture) {
                        try {
                            thisCamera.autoFocus(this);
                            break;
                        } catch(Exception e) {
                        }
                    }

                    // Reached when there is no camera, no preview texture, or autoFocus threw. The
                    // caller then gets false immediately.
                    onAutoFocus(false, thisCamera);
                }
                break;

                case CANCEL_AUTO_FOCUS:
                {
                    Camera thisCamera = cameraHolder.getCurrentCamera();
                    if(null != thisCamera) {
                        try {
                            thisCamera.cancelAutoFocus();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

                // One-off autofocus after the first frame is drawn, with no callback. Any
                // exception is ignored, and it is skipped while a caller-requested focus is
                // pending.
                case PREVIEWED_TRY_AF: {
                    Camera thisCamera = cameraHolder.getCurrentCamera();
                    if(null != thisCamera && null == m_cmAutoFocusCallback) {
                        Camera.Parameters parameters = getCameraParameters(thisCamera);
                        if(parameters != null && isSupported(Camera.Parameters.FLASH_MODE_AUTO,
                                parameters.getSupportedFocusModes())) {
                            try {
                                thisCamera.cancelAutoFocus();
                                thisCamera.autoFocus(null);
                            } catch(Exception e) {

                            }
                        }
                    }
                }
                break;

                // Applies the flattened main-thread parameters on top of the camera's current
                // ones, then re-reads them so that the reply holds what the camera actually
                // accepted. An empty string or a missing camera sends null back.
                case UPDATE_PARAMETERS: {

                    Object obj = msg.obj;
                    if(null != obj && obj instanceof StringBuilder) {
                        StringBuilder builder = (StringBuilder)obj;
                        String str = builder.toString();

                        Camera thisCamera = cameraHolder.getCurrentCamera();
                        Camera.Parameters parameters = null;
                        if(null != thisCamera && null != str) {
                            if(str.length() > 0) {
                                parameters = getCameraParameters(thisCamera);
                                if(null != parameters) {
                                    parameters.unflatten(str);
                                    setCameraParameters(thisCamera, parameters);
                                    parameters = getCameraParameters(thisCamera);
                                }
                            }
                        }

                        // Empties the builder after use. The reply carries the parameters object,
                        // not the builder.
                        builder.delete(0, builder.length());
                        Message message = m_notifyHandler.obtainMessage(PARAMETERS_UPDATE_RESP, msg.arg1, msg.arg2, parameters);
                        m_notifyHandler.sendMessage(message);
                    }
                }
                    break;

                // Closes the camera and wakes stopPreview while still holding the ReentrantLock.
                // The cache clearing that follows therefore counts as in progress for
                // waitCameraThreadClosed. Notifying again after unlock wakes that poller.
                case RELEASE_CAMERA:
                {
                    closeCamera(cameraHolder);
                    synchronized (m_fnObjCloseLock) {
                        m_fnObjCloseLock.lock();
                        m_fnObjCloseLock.notifyAll();//通知解除锁定
                    }
                    clearCacheAfterClosed();
                    m_fnObjCloseLock.unlock();
                    synchronized (m_fnObjCloseLock) {
                        m_fnObjCloseLock.notifyAll();//通知解除锁定
                    }
                }
                break;

                case UPDATE_SHOWINGIMG_MSG:
                {
                    takeRawImg2View();
                }
                break;

                // Same cache clearing as after a close, but the camera stays open.
                case RELEASEPREVIEW:
                {
                    clearCacheAfterClosed();
                }
                break;

                // obj must be Camera.Parameters, as cameraOpened sends. Success clears the closed
                // flag and returns the camera's effective parameters. Failure marks the camera
                // closed and reports the current id.
                case START_PREV_CAMERA:
                {
                    if(null != msg.obj) {
                        Camera currCamera = cameraHolder.getCurrentCamera();
                        if(startPreview(currCamera, msg.obj)) {
                            m_bCameraBeClosed = false;
                            Camera.Parameters parameters = getCameraParameters(currCamera);
                            Message message = m_notifyHandler.obtainMessage(CAMERA_BE_PREVIEWED, parameters);
                            m_notifyHandler.sendMessage(message);
                        } else {
                            m_bCameraBeClosed = true;
                            Message message = m_notifyHandler.obtainMessage(CAMERA_PREVIEW_FAILED_MSG,
                                    cameraHolder.getCurrentCameraId(), 0);
                            m_notifyHandler.sendMessage(message);
                        }
                    }
                }
                break;

                // Returns a buffer only if it matches the current preview size. Buffers from an
                // earlier size are dropped instead of being queued.
                case RECYCLE_PREV_DATA:
                {
                    Object obj = msg.obj;
                    if(null != obj && obj instanceof byte[]) {
                        byte[] data = (byte[]) obj;
                        if(msg.arg1 == mPreviewWidth && msg.arg2 == mPreviewHeight) {
                            recyclePrevData(cameraHolder.getCurrentCamera(), data);
                        }
                    }
                }
                    break;

                // Stored even when no camera is open, so that the next CHECK_MIRRORENGINE applies
                // it.
                case SET_DISP_ORIENT: {
                    int displayOrientation = msg.arg1;
                    m_nDisplayDegree = displayOrientation;

                    Camera thisCamera = cameraHolder.getCurrentCamera();
                    if(null != thisCamera) {
                        changeCameraDisplayOri(thisCamera, m_nDisplayDegree);
                    }
                }
                    break;

            }
        }

        /**
         * Needs both the outline data and the view's context. If either is missing, the engine is
         * left uninitialised for this open.
         */
        private void initMirEngine() {
            if(null != mOLModelData) {
                if(null != mGLBaseView) {
                    mMirrorEngine.initInCameraOpened(mOLModelData.getUserData(), mGLBaseView.getContext());
                }
            }
        }

        /**
         * Converts a device orientation into the JPEG rotation. Front: (270 - 90 + 360) % 360 =
         * 180. Back with sensor 90 and rotation 90: (90 + 90) % 360 = 180. -1, an invalid id or
         * missing info gives 0. With no holder, the input is returned unchanged.
         */
        private int checkRotationParameter(int rotation) {
            PriCameraHolder instance = PriCameraHolder.instance();
            if(null != instance) {
                int cameraId = instance.getCurrentCameraId();
                if(cameraId >= 0 && cameraId < instance.getNumberOfCameras()) {
                    if(rotation != -1) {
                        Camera.CameraInfo info = instance.getCameraInfo()[cameraId];

                        if(info != null) {
                            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                rotation = (info.orientation - rotation + 360) % 360;
                            } else {
                                rotation = (info.orientation + rotation) % 360;
                            }
                        } else {
                            rotation = 0;
                        }
                    } else {
                        rotation = 0;
                    }
                } else {
                    rotation = 0;
                }
            }
            return rotation;
        }

        /**
         * Runs on the camera thread.
         */
        private void takePicture(PriTakePictureWrapper wrapper) {
            Camera currCamera = PriCameraHolder.instance().getCurrentCamera();
            if(null == wrapper) {
                return;
            }
            // Missing camera or parameters. This is reported as a failed capture through
            // onPictureTaken(null, null), so the caller always gets onJpegData.
            if(null == currCamera || null == wrapper.mParameters) {
                wrapper.mParameters = null;
                m_takePictureWrapper = wrapper;
                onPictureTaken(null, null);
                return;
            }

            // Stops preview frames before capture. A restart re-enables them in START_PREV_CAMERA.
            enablePreviewCallback(currCamera, false);

            int rotation = checkRotationParameter(wrapper.mOrientation);
            wrapper.mParameters.setRotation(rotation);
            CameraSettings.setGpsParameters(wrapper.mParameters, wrapper.mLoc);
            setCameraParameters(currCamera, wrapper.mParameters);

            m_takePictureWrapper = wrapper;

            boolean bTookPicFailed = false;

            try {
                if(null != mMirrorEngine) {
                    mMirrorEngine.savePrevParamForCapture();//对于拍照，需要记住拍照前的参数
                }
                currCamera.takePicture(this, null, null, this);
            } catch(Exception e) {
                bTookPicFailed = true;
            }

            // The wrapper is already set, so onPictureTaken delivers null data with null
            // parameters to the caller.
            if(bTookPicFailed) {
                m_takePictureWrapper.mParameters = null;
                onPictureTaken(null, null);
            }
        }

        /**
         * Returns false if obj is not Camera.Parameters or any step throws. Parameters are applied
         * and buffered callbacks enabled before the texture is attached and preview is started.
         */
        private boolean startPreview(Camera camera, Object obj) {
            boolean ret = false;

            if(obj instanceof Camera.Parameters) {
                Camera.Parameters parameters = (Camera.Parameters) obj;

                try {
                    if(null == mSurfaceTexture) {
                        // The texture is created once and reused across restarts. It is released
                        // and dropped on failure, otherwise released in clearCacheAfterClosed.
                        mSurfaceTexture = new SurfaceTexture(1);
                    }
                    setCameraParameters(camera, parameters);
                    enablePreviewCallback(camera, true);
                    camera.setPreviewTexture(mSurfaceTexture);
                    camera.startPreview();
                    ret = true;
                } catch(Exception e) {
                    e.printStackTrace();
                    if(null != mSurfaceTexture) {
                        mSurfaceTexture.release();
                    }
                    mSurfaceTexture = null;
                }
            }

            return ret;
        }

        /**
         * Disables frame delivery before releasing, drops the buffers so the next enable
         * reallocates them, and discards any capture in flight. Exceptions are swallowed, so the
         * caller always continues to the notify.
         */
        private void closeCamera(PriCameraHolder cameraHolder) {
            try{
                if(null != cameraHolder.getCurrentCamera()) {
                    enablePreviewCallback(cameraHolder.getCurrentCamera(), false);
                }

                if(null != m_prvBufDataList) {
                    if(m_prvBufDataList.size() > 0) {
                        m_prvBufDataList.clear();
                    }
                    m_prvBufDataList = null;
                }

                cameraHolder.release();
            } catch(Exception e) {
            }
            m_takePictureWrapper = null;
        }

        /**
         * Hands the view's current image back to the engine's queue and detaches it from the view.
         * It then uninitialises the engine and releases the texture. A null view only skips the
         * first step, because the NullPointerException is caught.
         */
        private void clearCacheAfterClosed() {
            MirrorEngine engine = mMirrorEngine;
            try {
                GLBaseView temp = mGLBaseView;
                RawImage rawImage = temp.RawImageObj();
                if(null != rawImage && null != engine) {
                    temp.clearImageObj();

                    engine.pushRawImg2Queue(rawImage);
                }
            } catch(Exception e) {

            }

            try {
                if (null != engine) {
                    engine.unInitInCameraClosed();
                }
                if (null != mSurfaceTexture) {
                    mSurfaceTexture.release();
                }
            } catch(Exception e) {

            } finally {
                mSurfaceTexture = null;
            }
        }

        /**
         * Ignores a null camera or buffer. Errors are only printed.
         */
        private void recyclePrevData(Camera camera, byte[] buffer) {
            if(null != camera && null != buffer) {
                try {
                    camera.addCallbackBuffer(buffer);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Enabling reads the current preview size. For example, 1280x720 gives 1280*720*3/2 =
         * 1382400 bytes per buffer. Disabling zeroes the stored size, so frames already in flight
         * are not processed.
         */
        private void enablePreviewCallback(Camera camera, boolean bEnable) {
            if(bEnable) {
                Camera.Parameters parameters = getCameraParameters(camera);
                if(null == parameters) {
                    return;
                }
                Camera.Size size = parameters.getPreviewSize();

                if(null == m_prvBufDataList) {
                    m_prvBufDataList = new ArrayList<>();
                }
                int len = size.width * size.height * 3 / 2;

                // Existing buffers are reused if the first one is large enough. Otherwise both are
                // replaced.
                if(m_prvBufDataList.size() > 0) {
                    if(m_prvBufDataList.get(0).length < len) {
                        m_prvBufDataList.clear();
                    }

                }
                if(m_prvBufDataList.size() == 0) {

                    m_prvBufDataList.add(new byte[len]);
                    m_prvBufDataList.add(new byte[len]);
                }

                for(byte[] item : m_prvBufDataList) {
                    camera.addCallbackBuffer(item);
                }

                // Registers only after the buffers are queued, so the first frame has a buffer to
                // fill.
                camera.setPreviewCallbackWithBuffer(this);

                mPreviewWidth = size.width;
                mPreviewHeight = size.height;
            } else {
                camera.setPreviewCallbackWithBuffer(null);
                mPreviewWidth = mPreviewHeight = 0;
            }

        }
    }

    /**
     * Bridges the engine and the view back to this manager. Only the camera-handler autofocus
     * trigger runs off the main looper's handler.
     */
    public class PriListenerClass implements MirrorEngine.ShowProcessListener, GLImageView.OnDrawEndListener {

        private PriListenerClass() {}

        @Override
        public GLBaseView getLivePresentView() {
            return mGLBaseView;
        }

        /**
         * The engine finished an image. The main thread pulls it into the view.
         */
        @Override
        public void onProcessFinished() {
            m_notifyHandler.sendEmptyMessage(UPDATE_SHOWINGIMG_MSG);//更新视图
        }

        /**
         * Fires the first-frame notification once per open, and only if a delegate is set. It
         * schedules an autofocus attempt 100 ms later on the camera thread.
         */
        @Override
        public void onDrawEnd() {
            if(null != mGLBaseView && null != mGLBaseView.RawImageObj()) {
                if(!m_bPreviewDataShowOk && null != m_delegate) {
                    m_delegate.previewDataShowed();
                    m_bPreviewDataShowOk = true;
                    previewedTryAutoFocus();//尝试自动聚焦一次
                }
            }
        }

        /**
         * Posts a copy, so the main thread reads its own object rather than the one passed in.
         * arg1 carries the success flag as 1 or 0.
         */
        @Override
        public void onSkinAnalysis(DiagnosisResult result, boolean bResultOk) {

            DiagnosisResult copyResult = new DiagnosisResult();
            copyResult.copyFrom(result);

            Message msg = m_notifyHandler.obtainMessage(
                    UPDATE_DIAGNOSIS_RESULT, bResultOk?1:0,
                    0, copyResult);
            m_notifyHandler.sendMessage(msg);
        }

        private void previewedTryAutoFocus() {
            m_cameraThreadHandler.sendEmptyMessageDelayed(PREVIEWED_TRY_AF, 100);
        }
    }

    /**
     * Exceptions from the camera are ignored.
     */
    private static void changeCameraDisplayOri(Camera camera, int displayOrientation) {
        try {
            camera.setDisplayOrientation(displayOrientation);
        } catch(Exception e) {

        }
    }

    /**
     * Carries one capture request from takePicture to the camera thread. mParameters is set to
     * null on the failure paths.
     */
    public class PriTakePictureWrapper {
        public TakePictureCallback mCallback;
        public Location mLoc;
        public int mOrientation;
        public Camera.Parameters mParameters;

        private PriTakePictureWrapper() {}
    }

    /**
     * Result handed from the style-saving worker to the main thread. Null styleData is reported as
     * failure.
     */
    public static class SaveStylePriMsg {
        public APLMakeupPublic.SaveStyleCallback callback;
        public byte[] styleData;

        private SaveStylePriMsg() {}
    }

    /**
     * Holds its manager weakly, so queued messages do not keep it alive. Messages that arrive
     * after collection or clear() are dropped.
     */
    public static class MainNotifyHandler extends Handler {
        private final WeakReference<CameraManager> mOwner;
        public MainNotifyHandler(CameraManager owner) {
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraManager owner = mOwner.get();
            if(null != owner) {
                owner.handleNotifyMsgInUIThread(msg);
            }
        }

        private void clear() {
            mOwner.clear();
        }
    }

    /**
     * Starts the camera HandlerThread. The notify handler binds to the calling thread's looper,
     * which createWith guarantees is the main one.
     */
    private CameraManager() {
        HandlerThread thread = new HandlerThread(CameraThreadHandler.class.getSimpleName());
        thread.start();
        m_cameraThreadHandler = new CameraThreadHandler(thread.getLooper());
        m_notifyHandler = new MainNotifyHandler(this);
    }

    /**
     * Configures the view for video display and starts a worker that loads the outline resource
     * and creates the engine. Both results are posted to the main thread, the outline data first.
     */
    private void initMember(GLBaseView baseView, int[] nDesiredSize) {
        mGLBaseView = baseView;
        mGLBaseView.forVideoShow();
        mGLBaseView.setOnDrawEndListener(m_listenerObj);
        mGLBaseView.setMinShowType(GLImageView.GLIVMinShowType.FITOUT);

        Context context = baseView.getContext();
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;

        Thread thread = new Thread(){

            public void run(){
                try {
                    UDWrapper temp = null;

                    // A missing provider only skips the outline data. The engine is still created.
                    APLMakeupAppProvide.APLResContentProvider provider = APLMakeupConfig.sharedInstance().resContentProvider;
                    if(null != provider) {
                        temp = provider.loadResContentByType(APLMakeupAppProvide.APLResContentType.APLResContentType_SPOTLIGHT);
                    }
                    if(null != temp) {
                        Message msg = m_notifyHandler.obtainMessage(OUTLINE_DATA_LOAD_OK, temp);
                        m_notifyHandler.sendMessage(msg);
                    }

                    MirrorEngine engine = MirrorEngine.createSelf();
                    Message message = m_notifyHandler.obtainMessage(ENGINE_CREATE_SUCCESS, engine);
                    m_notifyHandler.sendMessage(message);

                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Runs on the main thread. It applies state changes and invokes the registered listeners.
     */
    private void handleNotifyMsgInUIThread(Message msg) {

        switch (msg.what) {
            case CAMERA_BE_OPENED:
            {
                Object obj = msg.obj;
                cameraOpened(obj);
            }
            break;

            case CAMERA_BE_PREVIEWED:
            {
                Object obj = msg.obj;
                if(null != obj) {
                    Camera.Parameters parameters = (Camera.Parameters) obj;
                    cameraPreviewed(parameters);
                }
            }
                break;

            // Attaches the stored listeners before publishing the engine. The camera thread's
            // CHECK_MIRRORENGINE polls this field, so it sees the engine only once it is
            // configured.
            case ENGINE_CREATE_SUCCESS:
            {
                Object obj = msg.obj;
                if(null != obj && obj instanceof MirrorEngine) {
                    MirrorEngine curMirEng = (MirrorEngine) obj;
                    curMirEng.setShowProcessListener(m_listenerObj);
                    curMirEng.setOnRecorderListener(mOnRecorderListener);
                    curMirEng.setOnFaceTracingListener(mOnFaceTracingListener);
                    mMirrorEngine = curMirEng;
                }

            }
                break;

            case OUTLINE_DATA_LOAD_OK:
            {
                Object obj = msg.obj;
                if(null != obj && obj instanceof UDWrapper) {
                    mOLModelData = (UDWrapper) obj;
                }
            }
                break;

            // Converts arg1 back to a boolean, where greater than zero means success.
            case AUTO_FOCUS_NOTIFY:
            {
                Object object = msg.obj;
                if(null != object && object instanceof CMAutoFocusCallback) {
                    ((CMAutoFocusCallback) object).onAutoFocus((msg.arg1 > 0)?true:false);
                }
                break;
            }

            // The callback is invoked without a null check. saveStyleWithCompletion only posts
            // when its callback is non-null.
            case SAVESTYLE_CALLBACK_MSG:
            {
                Object object = msg.obj;
                if(null != object) {
                    SaveStylePriMsg stylePriMsg = (SaveStylePriMsg) object;
                    APLMakeupPublic.SaveStyleCallback callback = stylePriMsg.callback;
                    callback.completion((null != stylePriMsg.styleData)?true:false, stylePriMsg.styleData);
                }
            }
            break;

            case UPDATE_SHOWINGIMG_MSG:
            {
                takeRawImg2View();
            }
            break;

            case UPDATE_DIAGNOSIS_RESULT:
            {
                Object obj = msg.obj;
                if(null != obj && obj instanceof DiagnosisResult) {
                    DiagnosisResult result = (DiagnosisResult) obj;
                    diagnosisNotify(result, (msg.arg1==1));
                }
            }
                break;

            // Replaces the cache with what the camera accepted. A null reply clears it, so the
            // next start fetches fresh parameters.
            case PARAMETERS_UPDATE_RESP:
            {
                Object obj = msg.obj;
                if(null != obj && obj instanceof Camera.Parameters) {
                    m_parameters = (Camera.Parameters) obj;
                } else {
                    m_parameters = null;
                }

                NotificationListener temp = m_delegate;
                if(null != temp) {
                    temp.updateParamsResp(msg.arg1);
                }
            }
                break;

            case CAMERA_OPEN_FAILED_MSG:
                if(null != m_delegate) {
                    m_delegate.failedResult(NotificationListener.CameraFailedType.CAMERA_OPEN_FAILED, msg.arg1, msg.arg2);//通知失败
                }
                break;

            case CAMERA_PREVIEW_FAILED_MSG:
                if(null != m_delegate) {
                    m_delegate.failedResult(NotificationListener.CameraFailedType.CAMERA_PREVIEW_FAILED, msg.arg1, msg.arg2);//通知失败
                }
                break;

            case CAMERA_BE_CLOSED_MSG:
            {
                Object obj = msg.obj;
                if(null != obj && obj instanceof CameraClosedCallback) {
                    ((CameraClosedCallback)obj).cameraClosed();
                }
                break;
            }

            // Ends the capture state and records that a photo was taken. isCanPreview relies on
            // that record in no-continue mode.
            case CAMERA_PHOTO_TOOK_MSG:
            {
                m_nPreviewCaptureFlag &= (~IN_TAKINGPHOTO_MASK);
                m_nPreviewCaptureFlag |= PHOTO_TOOK_MASK;
            }
            break;

            // Parameters returned by a capture replace the cache before the preview restarts. With
            // null parameters, cameraOpened keeps the current cache or fetches new parameters.
            case CAMERA_CONTINUE_PREVIEW:
            {
                //且继续预览
                if(!isCanPreview() || (PriCameraHolder.instance().getCurrentCamera() == null)) {
                    break;
                }

                Camera.Parameters parameters = null;
                Object obj = msg.obj;
                if(null != obj && obj instanceof Camera.Parameters) {
                    parameters = (Camera.Parameters) obj;
                    m_parameters = parameters;
                }
                cameraOpened(obj);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Chooses the preview parameters: the cache, then the parameters passed in, then a fresh read.
     * Only newly chosen parameters get defaults and cameraParamSetting. Queues START_PREV_CAMERA
     * with m_parameters last.
     */
    private void cameraOpened(Object obj) {
        int cameraId = PriCameraHolder.instance().getCurrentCameraId();
        // For example, from id 0 to id 1 the cache is dropped, so camera 1 gets its own defaults.
        if(m_lastCameraId != cameraId) {
            m_parameters = null;
        }

        m_bPreviewDataShowOk = false;

        boolean bUpdateParams = false;

        Camera currCamera = PriCameraHolder.instance().getCurrentCamera();
        if(null != currCamera) {
            if(null == m_parameters) {
                if(null != obj && obj instanceof Camera.Parameters) {
                    m_parameters = (Camera.Parameters) obj;
                }
                if(null == m_parameters) {
                    m_parameters = getCameraParameters(currCamera);
                }
                if(null != m_parameters) {
                    bUpdateParams = true;
                }
            }
        }

        // The engine must already exist here. This holds after CHECK_MIRRORENGINE, and the except
        // list is set only when a delegate exists.
        NotificationListener temp = m_delegate;
        if(null != temp) {
            temp.cameraOpened(cameraId);
            ArrayList<APLMakeupItemType> exceptTypes = new ArrayList<>();
            exceptTypes.add(APLMakeupItemType.APLMakeupItemType_DeBlemish);//去痘去纹等
            exceptTypes.add(APLMakeupItemType.APLMakeupItemType_EyebrowRemoval);
            mMirrorEngine.setExceptMakeupItems(exceptTypes);
        }

        // Records the id only when defaults were applied, so m_lastCameraId always matches the
        // parameters they were applied to.
        if(bUpdateParams) {
            m_lastCameraId = cameraId;
            paramDefaultSet();

            temp = m_delegate;
            if(null != temp) {
                temp.cameraParamSetting();
            }
        }

        Handler handler = m_cameraThreadHandler;
        if(null != handler) {
            Message msg = m_cameraThreadHandler.obtainMessage(START_PREV_CAMERA, m_parameters);
            handler.sendMessage(msg);
        }
    }

    /**
     * Stores the camera's effective parameters from START_PREV_CAMERA as the new cache before
     * notifying.
     */
    private void cameraPreviewed(Camera.Parameters parameters) {
        m_parameters = parameters;
        NotificationListener temp = m_delegate;
        if(null != temp) {
            temp.cameraPreviewed();
        }
    }

    /**
     * Requires non-null m_parameters, which cameraOpened guarantees. It sets focus, recording,
     * stabilisation and frame rate. It then picks the picture size, the preview size from the
     * picture's aspect, and the JPEG quality.
     */
    private void paramDefaultSet() {
        if(m_parameters.getMaxNumFocusAreas() > 0 && isSupported(
                Camera.Parameters.FOCUS_MODE_AUTO, m_parameters.getSupportedFocusModes())) {
            m_parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        m_parameters.setRecordingHint(false);

        if(m_parameters.isVideoStabilizationSupported()) {
            m_parameters.setVideoStabilization(false);
        }

        CameraSettings.setPreviewFrameRate(m_parameters);

        {
            // Desired 1080x1920 gives 0.5625. Without a desired size, a 1080-wide, 2340-high
            // screen gives 2340/1080 ≈ 2.17 with width 1440, and no size at all gives 4/3.
            double fAspectWHRate;
            int width = m_desiredPrvWidth;
            if(m_desiredPrvWidth > 0 && m_desiredPrvHeight > 0) {
                fAspectWHRate = (double)(m_desiredPrvWidth)/(double)m_desiredPrvHeight;
            } else {
                if(mScreenWidth > 0 && mScreenHeight > 0) {
                    fAspectWHRate = (double)(mScreenHeight)/(double)mScreenWidth;
                } else {
                    fAspectWHRate = 4.0/3.0;
                }
                width = 1440;
            }

            CameraSettings.initialCameraPictureSize(width, fAspectWHRate, m_parameters);
            // The preview aspect follows the chosen picture size. For example, 4000x3000 gives
            // 1.333, so the preview and the picture share their shape.
            Camera.Size pictureSize = m_parameters.getPictureSize();
            if(pictureSize.width > 0 && pictureSize.height > 0) {
                fAspectWHRate = (double)pictureSize.width / pictureSize.height;
            }
            CameraSettings.initialCameraPreviewSize(width, fAspectWHRate, m_parameters);
        }

        int cameraId = PriCameraHolder.instance().getCurrentCameraId();
        int quality = CameraProfile.QUALITY_HIGH;
        // Tries the high, medium and low quality levels in turn. If all three throw, the JPEG
        // quality is left unchanged.
        while(true) {
            try {
                int autoTargetFrameRate = CameraProfile.getJpegEncodingQualityParameter(cameraId, quality);
                m_parameters.setJpegQuality(autoTargetFrameRate);
                break;
            } catch(Exception e) {
                if(quality == CameraProfile.QUALITY_HIGH) {
                    quality = CameraProfile.QUALITY_MEDIUM;
                } else if(quality == CameraProfile.QUALITY_MEDIUM) {
                    quality = CameraProfile.QUALITY_LOW;
                } else {
                    break;
                }
            }
        }
    }

    private void diagnosisNotify(DiagnosisResult result, boolean bOk) {
        SkinAnalysisListener analysisListener = m_analysisListener;
        if(null != analysisListener) {
            analysisListener.onResultNotify(result, bOk);
        }
    }

    /**
     * True when no capture is running, the camera thread exists, and continuing is allowed or no
     * photo has been taken yet. With DONT_CONTINUE set and PHOTO_TOOK set, it is false.
     */
    private boolean isCanPreview() {
        return ((m_nPreviewCaptureFlag & IN_TAKINGPHOTO_MASK) == 0 && (m_cameraThreadHandler != null)
                && ((m_nPreviewCaptureFlag & DONT_CONTINUE_MASK) == 0 || ((m_nPreviewCaptureFlag&PHOTO_TOOK_MASK) == 0)));
    }

    /**
     * Pulls the engine's latest image. While the camera is closed the image is destroyed.
     * Otherwise it is shown, and the image it replaces goes back to the engine's queue. Exceptions
     * are swallowed and the elapsed time is still reported.
     */
    private void takeRawImg2View() {
        long millis = System.currentTimeMillis();

        try {
            RawImage rawImage = mMirrorEngine.pickupRawImage();
            if(null != rawImage) {
                if(m_bCameraBeClosed) {
                    rawImage.destroyData();
                } else {
                    RawImage imgObj = mGLBaseView.RawImageObj();

                    // A new size or orientation needs a new image object. A matching one only
                    // updates the texture.
                    if(imgObj == null || imgObj.imageHeight() != rawImage.imageHeight() || imgObj.imageWidth() != rawImage.imageWidth()
                            || imgObj.getOrientation() != rawImage.getOrientation()) {
                        mGLBaseView.setImageObj(rawImage, null);
                    } else {
                        mGLBaseView.updateForeTexture(rawImage, 0);
                    }

                    if(imgObj != null) {
                        mMirrorEngine.pushRawImg2Queue(imgObj);
                    }
                }
            }
        }catch(Exception e) {
        }

        if(null != mOnFaceTracingListener) {
            millis = System.currentTimeMillis() - millis;
            mOnFaceTracingListener.onAlgorithmTime(5, millis);//运行计时
        }
    }

    /**
     * Retries every 10 ms until the call succeeds or 100 ms have passed since the first try. On
     * timeout it returns silently, so the camera may keep its old parameters.
     */
    private static void setCameraParameters(Camera camera, Camera.Parameters parameters) {
        long currMillis = System.currentTimeMillis();
        while(true) {
            boolean bOk = true;
            try {
                camera.setParameters(parameters);
            } catch(Exception e) {
                bOk = false;
                e.printStackTrace();
            } finally {
                if(!bOk) {
                    try {
                        Thread.sleep(10);
                    } catch(Exception e) {
                        e.printStackTrace();
                    } finally {
                        bOk = (System.currentTimeMillis() >= (currMillis + 100));
                    }
                }
            }

            if(bOk) {
                break;
            }
        }
    }

    /**
     * Same 100 ms retry window as setCameraParameters. A null result is treated as a failure.
     * Returns null if every attempt fails.
     */
    private static Camera.Parameters getCameraParameters(Camera camera) {
        Camera.Parameters parameters = null;
        long currMillis = System.currentTimeMillis();
        while(true) {
            boolean bOk = true;
            try {
                parameters = camera.getParameters();
                if(null != parameters) {
                    break;
                }
                bOk = false;
            } catch(Exception e) {
                bOk = false;
                e.printStackTrace();
            } finally {
                if(!bOk) {
                    try {
                        Thread.sleep(10);
                    } catch(Exception e) {
                        e.printStackTrace();
                    } finally {
                        bOk = (System.currentTimeMillis() >= (currMillis + 100));
                    }
                }
            }

            if(bOk) {
                break;
            }
        }
        return parameters;
    }

    /**
     * A null list means the feature is unsupported.
     */
    private static boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    /**
     * Loops while the camera thread holds the ReentrantLock during post-close cleanup. Each round
     * waits up to 100 ms on the monitor, which RELEASE_CAMERA notifies after unlocking. Returns at
     * once if no release is in progress.
     */
    private void waitCameraThreadClosed() {
        while(m_fnObjCloseLock.isLocked()) {
            synchronized (m_fnObjCloseLock) {
                if(!m_fnObjCloseLock.isLocked()) {
                    break;
                }

                try {
                    m_fnObjCloseLock.wait(100);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
