/*
 * A worker thread that owns an EGL display, an ES 2 context and a window surface on a
 * SurfaceTexture. It runs queued Runnables in first-in, first-out order with that context current.
 * Callers start the thread, queue work with addData, call swapBuffers from inside that work and
 * call finish to stop and join. When a swap fails or drawing is unavailable, the thread rebuilds
 * the surface or the whole context. It reports context creation and destruction to a weakly held
 * callback.
 */
package arcsoft.aisg.selfextui;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class GLProducerThread extends Thread {
	private SurfaceTexture mSurfaceTexture;
	/**
	 * Volatile because other threads set and read it while the run loop polls it.
	 */
	private volatile boolean mStop = false;

	/**
	 * The renderable-type bit for OpenGL ES 2, requested when choosing a config.
	 */
	public static final int EGL_OPENGL_ES2_BIT = 0x0004;
	
	/**
	 * Records which part failed to rebuild, so the next queued frame retries it.
	 */
	public enum GLPT_RestructureMode {
		Restructure_Flag_NONE, 
		Restructure_Flag_SURFACE,
		Restructure_Flag_GLCONTEXT
	}

	public static interface GLThreadRunCallback {
		void contextCreated(EGLContext mEGLContext);
		void destroyContext();
	}
	
	public GLProducerThread(SurfaceTexture texture, GLThreadRunCallback cbDelegate) {
		mSurfaceTexture = texture;
		// The weak reference keeps this thread from holding the callback alive; run clears it on
		// exit.
		m_delegate = new WeakReference<GLProducerThread.GLThreadRunCallback>(cbDelegate);
		
		m_reInitMode = GLPT_RestructureMode.Restructure_Flag_NONE;
	}
	
	public void addData(Runnable frame) {
		// Null frames are ignored; notifyAll wakes the run loop if it is waiting.
		if (frame != null)
		synchronized (m_reqQueue) {
			m_reqQueue.add(frame);
			m_reqQueue.notifyAll();
		}
	}

	public boolean isStop() {
		return mStop;
	}

	/**
	 * Pending frames that have not started are dropped, and join waits for run's cleanup. If
	 * interrupted, join returns early. Calling this from the thread itself would block forever.
	 */
	public void finish() {
		synchronized (m_reqQueue) {
			mStop = true;
			m_reqQueue.clear();
			m_reqQueue.notifyAll();
		}

		try {
			join();
		} catch (InterruptedException e) {
		}
	}
	
	public boolean isCanDrawFrame() {
		return m_canDrawFrame;
	}
	
	/**
	 * createSurface destroys the old surface first; on failure the mode stays SURFACE so the next
	 * frame retries.
	 */
	public void restructureSurface() {
		m_reInitMode = createSurface() ? GLPT_RestructureMode.Restructure_Flag_NONE : GLPT_RestructureMode.Restructure_Flag_SURFACE;
	}
	
	/**
	 * The whole EGL state is torn down and rebuilt; the callback gets the new context only if the
	 * rebuild succeeds.
	 */
	public void restructureGLContext() {
		uninitGL();
		m_reInitMode = (initGL() ? GLPT_RestructureMode.Restructure_Flag_NONE : GLPT_RestructureMode.Restructure_Flag_GLCONTEXT);
		if (m_reInitMode == GLPT_RestructureMode.Restructure_Flag_NONE) {
			delegateContextCreated();
		}
	}

	@Override
	public void run() {	
		// If setup fails, the loop never runs, but the cleanup below still runs.
		if (initGL()) {
			delegateContextCreated();
		
			while (!mStop) {
				Runnable frame;
				synchronized (m_reqQueue) {
					if (m_reqQueue.isEmpty()) {
						// mStop is checked under the lock before waiting, so finish cannot set it
						// and notify between the check and the wait.
						if (mStop) {
							break;
						}
						try {
							m_reqQueue.wait();
						} catch (InterruptedException e) {
						}
						
						continue;
					}
					
					// remove(0) takes the oldest request first.
					frame = m_reqQueue.remove(0);
				}
				
				if (frame != null) {
					// A rebuild is tried only while drawing is unavailable; the frame still runs
					// even if the rebuild fails.
					if (!m_canDrawFrame) {
						if (m_reInitMode == GLPT_RestructureMode.Restructure_Flag_GLCONTEXT) {
							restructureGLContext();
						} else if (m_reInitMode == GLPT_RestructureMode.Restructure_Flag_SURFACE) {
							restructureSurface();
						}
					}
					
					// Catching Throwable keeps one failing frame from ending the thread.
					try {
						frame.run();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			
			delegateDestroyContext();
		}
		
		mSurfaceTexture = null;
		uninitGL();
		m_delegate.clear();
		// Set here as well, so isStop reports true after run ends, including when setup failed.
		mStop = true;
	}
	
	/**
	 * Must run on this thread, where the context is current. It returns false when nothing was
	 * shown, either because drawing is unavailable or because the swap failed. A lost context is
	 * reported to the callback and rebuilt, while any other swap error rebuilds only the surface.
	 */
	public boolean swapBuffers() {
		if (!m_canDrawFrame)
			return false;
		
		// first want to swap the last frame buffer to show it on screen. If have a bad egl surface, we must 
		// do nothing and wait for the others to deal.
		if (!mEgl.eglSwapBuffers(mEglDisplay, mEglSurface)) {
			final int s_nEglLastError = mEgl.eglGetError();
			if (s_nEglLastError == EGL11.EGL_CONTEXT_LOST) {
				Log.e("GLProducerThread", "egl context lost! tid=" + getId());
				delegateDestroyContext();
				
				restructureGLContext();
			} else {
				Log.e("GLProducerThread", "egl surface is Bad! tid=" + getId());
				restructureSurface();
			}
			
			return false;
		}

		return true;
	}

	private boolean initGL() {
		if (initEGLContext())
			return createSurface();

		return false;
	}

	private void uninitGL() {
		destroySurface();
		finishEGLContext();
	}

	private boolean initEGLContext() {
		// The first config matching 8-bit RGBA, ES 2 rendering and window surfaces is used.
		mEgl = (EGL10) EGLContext.getEGL();
		mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
			return false;
		}

		int[] versions = new int[2];
		if (!mEgl.eglInitialize(mEglDisplay, versions)) {
			return false;
		}

		int[] configSpec = {
				EGL10.EGL_BUFFER_SIZE, 32,
				EGL10.EGL_ALPHA_SIZE, 8,
				EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_GREEN_SIZE, 8,
				EGL10.EGL_RED_SIZE, 8,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
				EGL10.EGL_NONE
		};

		int[] num_config = new int[1];
		EGLConfig[] configs = new EGLConfig[1];
		if (!mEgl.eglChooseConfig(mEglDisplay, configSpec, configs, 1,
				num_config)) {
			return false;
		}
		mEglConfig = configs[0];
		
		// Requests an OpenGL ES 2 client context.
		int[] contextAttribs = new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};		
		mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig,
				EGL10.EGL_NO_CONTEXT, contextAttribs);
		// Clearing the config on failure makes this return false and stops createSurface from
		// proceeding.
		if (mEglContext == EGL10.EGL_NO_CONTEXT || mEglContext == null) {
			mEglConfig = null;
		}

		return mEglConfig != null;
	}

	/**
	 * Unbinds before destroying and terminating. Afterwards the fields hold their empty values, so
	 * a repeated call makes no EGL calls.
	 */
	private void finishEGLContext() {
		if (mEgl != null && mEglDisplay != EGL10.EGL_NO_DISPLAY
				&& mEglDisplay != null) {
			mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			if (mEglContext != EGL10.EGL_NO_CONTEXT && mEglContext != null)
				mEgl.eglDestroyContext(mEglDisplay, mEglContext);
			mEgl.eglTerminate(mEglDisplay);
		}

		mEgl = null;
		mEglConfig = null;
		mEglDisplay = EGL10.EGL_NO_DISPLAY;
		mEglContext = EGL10.EGL_NO_CONTEXT;
	}

	private boolean createSurface() {
		// Destroying first also clears m_canDrawFrame, so it becomes true only if making the new
		// surface current succeeds.
		destroySurface();

		if (mEgl != null && mEglDisplay != EGL10.EGL_NO_DISPLAY
				&& mEglConfig != null && mSurfaceTexture != null) {
			mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig,
					mSurfaceTexture, null);
			if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
				// release the context first, ensure into a clean state.
				mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE,
						EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

				// activate the context.
				m_canDrawFrame = mEgl.eglMakeCurrent(mEglDisplay, mEglSurface,
						mEglSurface, mEglContext);
			}
		}

		return m_canDrawFrame;
	}

	private void destroySurface() {
		if (mEgl != null && mEglDisplay != EGL10.EGL_NO_DISPLAY
				&& mEglDisplay != null && mEglSurface != null
				&& mEglSurface != EGL10.EGL_NO_SURFACE) {
			mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
		}

		mEglSurface = EGL10.EGL_NO_SURFACE;

		// Cleared on every call, even when there was no surface to destroy.
		m_canDrawFrame = false;
	}

	private void delegateContextCreated() {
		// After run clears the reference, get returns null and no callback is made.
		if (m_delegate == null)
			return;
		
		GLThreadRunCallback refDele = m_delegate.get();
		if (refDele != null)
			refDele.contextCreated(mEglContext);
	}
	
	private void delegateDestroyContext() {
		if (m_delegate == null)
			return;
	
		GLThreadRunCallback refDele = m_delegate.get();
		if (refDele != null)
			refDele.destroyContext();
	}

	private EGL10 mEgl;
	private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;
	private EGLContext mEglContext = EGL10.EGL_NO_CONTEXT;
	private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;
	private EGLConfig mEglConfig;

	private final ArrayList<Runnable> m_reqQueue = new ArrayList<Runnable>();

	/**
	 * True only while a window surface is current with the context.
	 */
	private boolean m_canDrawFrame;
	private GLPT_RestructureMode m_reInitMode;

	private WeakReference<GLThreadRunCallback> m_delegate;
}
