/*
 * Runs queued frame requests on a worker thread that owns an EGL context for OpenGL ES 2, drawing
 * into an off-screen pbuffer or, when a subclass supplies a window Surface, into that window.
 * processData builds the context lazily, sized to the request's image. It then calls the
 * overridable drawFrame hook and swaps buffers, and on a failed swap it tears everything down,
 * rebuilds and draws once more. m_canDrawFrame is the shared flag that tells whether context and
 * surface are current, and uninitEGLContext resets it along with every EGL handle. run wraps the
 * base loop so GL resources and the context are released on this thread after the loop ends or
 * throws.
 */
package arcsoft.pssg.engineapi;

import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import arcsoft.aisg.dataprovider.RawImage;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class GLOffScrnProcessThread extends ProcessThread {
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private EGL10 mEgl;
    private EGLConfig mEglConfig;
    private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext mEglContext = EGL10.EGL_NO_CONTEXT;
    private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;
    /**
     * True only once a context has been created and made current with a surface; processData reads
     * it to decide whether to rebuild the context and whether to draw.
     */
    private boolean m_canDrawFrame = false;

    public GLOffScrnProcessThread() {
    }

    /**
     * The context step runs first; if it fails, createPBufferAsCurrent sees m_canDrawFrame false,
     * only unbinds, and returns false, so this result covers both steps.
     */
    private boolean initEGLContext(int width, int height) {
        createContext();
        return createPBufferAsCurrent(width, height);
    }

    /**
     * Presents the drawn frame; on failure it logs whether the context was lost or the surface is
     * bad, with the thread id, and returns false so processData rebuilds.
     */
    private boolean swapBuffers() {
        if (this.mEgl.eglSwapBuffers(this.mEglDisplay, this.mEglSurface)) {
            return true;
        }
        StringBuilder sb = new StringBuilder();
        // 12302 is EGL_CONTEXT_LOST
        sb.append(this.mEgl.eglGetError() == 12302 ? "egl context lost! tid=" : "egl surface is Bad! tid=");
        sb.append(getId());
        Log.e("GLProducerThread", sb.toString());
        return false;
    }

    /**
     * Unbinds before destroying surface and context and terminating the display, then resets every
     * field even when no display existed, so repeated calls or calls before any init are harmless.
     */
    private void uninitEGLContext() {
        EGLDisplay display;
        EGL10 egl = this.mEgl;
        if (egl != null && (display = this.mEglDisplay) != EGL10.EGL_NO_DISPLAY && display != null) {
            EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
            egl.eglMakeCurrent(display, noSurface, noSurface, EGL10.EGL_NO_CONTEXT);
            EGLSurface surface = this.mEglSurface;
            if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
                this.mEgl.eglDestroySurface(this.mEglDisplay, surface);
            }
            EGLContext context = this.mEglContext;
            if (context != EGL10.EGL_NO_CONTEXT && context != null) {
                this.mEgl.eglDestroyContext(this.mEglDisplay, context);
            }
            this.mEgl.eglTerminate(this.mEglDisplay);
        }
        this.mEgl = null;
        this.mEglConfig = null;
        this.mEglDisplay = EGL10.EGL_NO_DISPLAY;
        this.mEglSurface = EGL10.EGL_NO_SURFACE;
        this.mEglContext = EGL10.EGL_NO_CONTEXT;
        this.m_canDrawFrame = false;
    }

    /**
     * Initializes the default display, takes the first matching config and creates an ES2 context
     * sharing with getSharedContext(). The context is made current with no surface, so
     * createPBufferAsCurrent must attach one before drawing. The outcome is stored in
     * m_canDrawFrame and returned.
     */
    public final boolean createContext() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        this.mEgl = egl;
        EGLDisplay noDisplay = EGL10.EGL_NO_DISPLAY;
        this.mEglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        EGLDisplay display = this.mEglDisplay;
        if (display == noDisplay) {
            return false;
        }
        // The two-element array receives the EGL major and minor version, which are not read
        // afterwards.
        if (!this.mEgl.eglInitialize(display, new int[2])) {
            this.mEglDisplay = noDisplay;
            return false;
        }
        // ES2 renderable RGBA8888 config with 24-bit depth; pbuffer surface type without a window surface, window type otherwise
        int[] configAttribs = getWndSurface() == null ? new int[]{12352, 4, 12339, 1, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 24, 12344} : new int[]{12352, 4, 12339, 4, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 24, 12344};
        int[] numConfigs = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        if (!this.mEgl.eglChooseConfig(this.mEglDisplay, configAttribs, configs, 1, numConfigs)) {
            this.mEgl.eglTerminate(this.mEglDisplay);
            this.mEglDisplay = null;
            return false;
        }
        EGLConfig config = configs[0];
        this.mEglConfig = config;
        // EGL_CONTEXT_CLIENT_VERSION 2
        int[] contextAttribs = {12440, 2, 12344};
        this.mEglContext = config != null ? this.mEgl.eglCreateContext(this.mEglDisplay, config, getSharedContext(), contextAttribs) : EGL10.EGL_NO_CONTEXT;
        EGLContext context = this.mEglContext;
        if (context != EGL10.EGL_NO_CONTEXT && context != null) {
            EGL10 currentEgl = this.mEgl;
            EGLDisplay currentDisplay = this.mEglDisplay;
            EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
            currentEgl.eglMakeCurrent(currentDisplay, noSurface, noSurface, context);
            this.m_canDrawFrame = true;
        } else {
            this.mEgl.eglTerminate(this.mEglDisplay);
            this.mEglDisplay = null;
            this.mEglConfig = null;
            this.m_canDrawFrame = false;
        }
        return this.m_canDrawFrame;
    }

    /**
     * Proceeds only if createContext succeeded; otherwise it unbinds whatever is current and
     * reports false.
     */
    public final boolean createPBufferAsCurrent(int width, int height) {
        if (this.m_canDrawFrame && this.mEglConfig != null) {
            int[] pbufferAttribs = {12375, width, 12374, height, 12344};
            Surface wndSurface = getWndSurface();
            // A window Surface from the subclass takes precedence; otherwise the pbuffer gets the
            // given width and height, so a 1280x720 image yields a 1280x720 surface and viewport.
            this.mEglSurface = wndSurface == null ? this.mEgl.eglCreatePbufferSurface(this.mEglDisplay, this.mEglConfig, pbufferAttribs) : this.mEgl.eglCreateWindowSurface(this.mEglDisplay, this.mEglConfig, wndSurface, null);
            EGLSurface surface = this.mEglSurface;
            if (surface != null && surface != (surface = EGL10.EGL_NO_SURFACE)) {
                // The surface is first bound with no context and then rebound with the real one;
                // m_canDrawFrame takes the result of the second call.
                this.mEgl.eglMakeCurrent(this.mEglDisplay, surface, surface, EGL10.EGL_NO_CONTEXT);
                this.m_canDrawFrame = this.mEgl.eglMakeCurrent(this.mEglDisplay, this.mEglSurface, this.mEglSurface, this.mEglContext);
                GLES20.glViewport(0, 0, width, height);
            } else {
                // A failed surface releases the whole context, so the next request starts again
                // from createContext.
                uninitEGLContext();
                this.m_canDrawFrame = false;
            }
        } else {
            EGL10 egl = this.mEgl;
            if (egl != null) {
                EGLDisplay display = this.mEglDisplay;
                if (display != EGL10.EGL_NO_DISPLAY && display != null) {
                    EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
                    egl.eglMakeCurrent(display, noSurface, noSurface, EGL10.EGL_NO_CONTEXT);
                }
            }
            this.m_canDrawFrame = false;
        }
        return this.m_canDrawFrame;
    }

    /**
     * Hook for subclass GL objects; destroyResources calls it before uninitEGLContext, while the
     * context is still current.
     */
    public void deleteGLRes() {
    }

    /**
     * Frees the request's image data and face info and nulls both fields, so a second call on the
     * same entity does nothing.
     */
    @Override
    public final void destroyEntity(ProcessThread.RequestEntity requestEntity) {
        if (requestEntity == null) {
            return;
        }
        RawImage rawImage = requestEntity.rawImg;
        if (rawImage != null) {
            rawImage.destroyData();
            requestEntity.rawImg = null;
        }
        FaceInfo faceInfo = requestEntity.faceInfo;
        if (faceInfo != null) {
            faceInfo.recycle();
            requestEntity.faceInfo = null;
        }
    }

    public final void destroyResources() {
        deleteGLRes();
        uninitEGLContext();
    }

    /**
     * Hook run with the context current; processData swaps buffers right after it returns.
     */
    public void drawFrame(ProcessThread.RequestEntity requestEntity) {
    }

    /**
     * Returning no context means the new context shares objects with none; overriding it lets
     * textures be shared with another context.
     */
    public EGLContext getSharedContext() {
        return EGL10.EGL_NO_CONTEXT;
    }

    public Surface getWndSurface() {
        return null;
    }

    /**
     * Returning false lets a request skip context creation; it is then drawn only if a context
     * already exists.
     */
    public boolean isNeedGLContext(ProcessThread.RequestEntity requestEntity) {
        return true;
    }

    /**
     * A null request or one without an image is treated as a teardown and releases all GL state.
     */
    @Override
    public final void processData(ProcessThread.RequestEntity requestEntity) {
        if (requestEntity != null && requestEntity.rawImg != null) {
            // A rebuild first clears any half-made state so stale handles are destroyed before new
            // ones replace them.
            if (!this.m_canDrawFrame && isNeedGLContext(requestEntity)) {
                uninitEGLContext();
                initEGLContext(requestEntity.rawImg.imageWidth(), requestEntity.rawImg.imageHeight());
            }
            if (this.m_canDrawFrame) {
                drawFrame(requestEntity);
                // On a failed swap, resources are rebuilt for the same image size and the frame is
                // drawn once more; that second draw is not swapped.
                if (!swapBuffers()) {
                    destroyResources();
                    initEGLContext(requestEntity.rawImg.imageWidth(), requestEntity.rawImg.imageHeight());
                    if (this.m_canDrawFrame) {
                        drawFrame(requestEntity);
                    }
                }
            }
        } else {
            destroyResources();
        }
    }

    /**
     * mEgl is cleared before the base loop; anything the loop throws is printed so
     * destroyResources still runs on this thread afterwards.
     */
    @Override
    public final void run() {
        this.mEgl = null;
        try {
            super.run();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        destroyResources();
    }
}
