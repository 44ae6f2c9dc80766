/*
 * A Java handle for a native renderer: every method is native, covering creation, layer-list
 * drawing, magnifier drawing and resource deletion, and a long field holds the native object
 * pointer.
 */
package arcsoft.aisg.selfextui;

import java.util.ArrayList;

class GLRenderImpl {

	public GLRenderImpl() {
		m_nativeGLRenderObj = 0L;
	}

	public native void renderCreate();

	public native void renderDestroy();

	public native void renderDraw(ArrayList<GLIVLayer> renderList);

	public native boolean drawMagnifier(MagnifierLayer ml, boolean isStopDrawLastTex);

	public native void renderDelRes();

	/////////////////////////////////////////////////

	// the associated nativeGLRenderImpl obj pointer
	private long m_nativeGLRenderObj;
}
