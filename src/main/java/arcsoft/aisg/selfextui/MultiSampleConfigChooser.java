/*
 * Chooses the EGL config for a GLSurfaceView by trying three specs in turn and stopping at the
 * first that some config matches, then fetching those matches and taking the first with 5-bit red.
 * Falling back to the coverage spec sets a flag that usesCoverageAa reports afterwards. mValue is
 * a one-slot buffer shared by the count queries and the attribute reads.
 */
package arcsoft.aisg.selfextui;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an RGB565 ES 2 config with 2x multisampling, else one with NVIDIA coverage
 * antialiasing, else a plain one. Each config has one stencil bit, which the magnifier needs.
 */
class MultiSampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

	private static final int EGL_OPENGL_ES2_BIT = 4;
	private static final int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
	private static final int EGL_COVERAGE_SAMPLES_NV = 0x30E1;

	private int[] mValue;
	private boolean mUsesCoverageAa;

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// Recreated on each call; an eglChooseConfig call with a null config array writes only the
		// match count into it.
		mValue = new int[1];

		int[] configSpec = {
				EGL10.EGL_RED_SIZE, 5,
				EGL10.EGL_GREEN_SIZE, 6,
				EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_DEPTH_SIZE, 0,
				EGL10.EGL_STENCIL_SIZE, 1,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_SAMPLE_BUFFERS, 1,
				EGL10.EGL_SAMPLES, 2,
				EGL10.EGL_NONE
		};

		// This call passes no array, so it only counts matches; a false return means an EGL error,
		// not zero matches.
		if (!egl.eglChooseConfig(display, configSpec, null, 0, mValue)) {
			throw new IllegalArgumentException("eglChooseConfig failed");
		}
		int numConfigs = mValue[0];

		if (numConfigs <= 0) {
			configSpec = new int[] {
					EGL10.EGL_RED_SIZE, 5,
					EGL10.EGL_GREEN_SIZE, 6,
					EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_DEPTH_SIZE, 0,
					EGL10.EGL_STENCIL_SIZE, 1,
					EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
					EGL_COVERAGE_BUFFERS_NV, 1,
					EGL_COVERAGE_SAMPLES_NV, 2,
					EGL10.EGL_NONE
			};

			if (!egl.eglChooseConfig(display, configSpec, null, 0, mValue)) {
				throw new IllegalArgumentException("2nd eglChooseConfig failed");
			}
			numConfigs = mValue[0];

			if (numConfigs <= 0) {
				configSpec = new int[] {
						EGL10.EGL_RED_SIZE, 5,
						EGL10.EGL_GREEN_SIZE, 6,
						EGL10.EGL_BLUE_SIZE, 5,
						EGL10.EGL_DEPTH_SIZE, 0,
						EGL10.EGL_STENCIL_SIZE, 1,
						EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
						EGL10.EGL_NONE
				};

				if (!egl.eglChooseConfig(display, configSpec, null, 0, mValue)) {
					throw new IllegalArgumentException("3rd eglChooseConfig failed");
				}
				numConfigs = mValue[0];

				if (numConfigs <= 0) {
					throw new IllegalArgumentException("No configs match configSpec");
				}
			} else {
				// Set only when the coverage spec matched and never set back to false, so a later
				// call that matches the multisample spec still reports true.
				mUsesCoverageAa = true;
			}
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		// Second query with whichever spec matched, now filling an array sized by that count.
		if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs, mValue)) {
			throw new IllegalArgumentException("data eglChooseConfig failed");
		}

		// The first config with exactly 5-6-5 colour bits; EGL may list deeper ones first.
		int index = -1;
		for (int i = 0; i < configs.length; ++i) {
			if (findConfigAttrib(egl, display, configs[i], EGL10.EGL_RED_SIZE, 0) == 5) {
				index = i;
				break;
			}
		}
		// With no 5-bit red config the first entry is used, e.g. a list holding only 8-bit red
		// configs gives configs[0].
		EGLConfig config = configs.length > 0 ? configs[index >= 0 ? index : 0] : null;
		if (config == null) {
			throw new IllegalArgumentException("No config chosen");
		}
		return config;
	}

	/**
	 * Reads one attribute through mValue and returns defaultValue when the query fails; the caller
	 * passes 0, which never equals 5.
	 */
	private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
		if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
			return mValue[0];
		}
		return defaultValue;
	}

	public boolean usesCoverageAa() {
		return mUsesCoverageAa;
	}
}
