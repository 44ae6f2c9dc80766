/*
 * A base render layer that holds a type, a name, a raw image, a transform matrix and an origin. A
 * native layer object, reached through a long pointer field, mirrors it. Setting an image,
 * uploading a texture, deleting GL resources and freeing the layer are all forwarded to native
 * methods. Before drawing, renderPrepare lets a subclass adjust the scale matrix through
 * calcMatrixRectForRender. It then copies that matrix's nine values into a buffer.
 */
package arcsoft.aisg.selfextui;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;

class GLIVLayer {
	public final static int BACKGROUND_LAYER_TYPE = -2;
	public final static int SHADOW_LAYER_TYPE = -1;
	public final static int BASEMAP_LAYER_TYPE = 1;

	public final static int GENERAL_LAYER_TYPE = 101;
	public final static int KEYPOINTS_LAYER_TYPE = 201;

	public final static int MAGNIFIER_LAYER_TYPE = 301;

	public Matrix m_imgTransMatrix;
	public Point m_ptOrigin;

	public GLIVLayer(int type) {
		m_nLayerType = type;
		m_nativeLayerObj = 0L;
		m_rawImgObj = null;

		m_imgTransMatrix = new Matrix();
		m_ptOrigin = new Point(0, 0);
	}

	public int getLayerType() {
		return m_nLayerType;
	}

	public String getLayerName() {
		return m_layerName;
	}

	public void setLayerName(String name) {
		m_layerName = name;
	}

	public void setRawImg(RawImage rawImg) {
		// Native code is told only when a different instance is set; setting the same image again
		// makes no call.
		if (m_rawImgObj != rawImg) {
			m_rawImgObj = rawImg;

			rawImgChanged(m_nLayerType, m_rawImgObj);
		}
	}

	public void updateRenderTexture(Rect texDirty) {
		// Exceptions from building the crop or from the native upload are printed and swallowed,
		// so a failed upload does not stop the caller.
		try {
			// cropRect stays null when there is no dirty rectangle. Otherwise it holds left, top,
			// right and bottom in that order.
			int[] cropRect = null;
			if (texDirty != null)
				cropRect = new int[] { texDirty.left, texDirty.top,
						texDirty.right, texDirty.bottom };

			updateTexture(m_rawImgObj, cropRect);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cleanLayer() {
		objFree();
		m_rawImgObj = null;

		m_imgTransMatrix.reset();
		m_ptOrigin.set(0, 0);
	}

	public RawImage rawImage() {
		return m_rawImgObj;
	}

	public void renderPrepare(Matrix matrixScale, Matrix matrixTrans,
			RawImage imgRef) {
		// The hook runs before getValues, so the buffer holds the matrix as the subclass left it,
		// not as it was passed in.
		mshownImgRect = calcMatrixRectForRender(matrixScale, matrixTrans,
				imgRef);

		matrixScale.getValues(mBuf3X3Matrix);
	}

	/**
	 * Only GL resources are deleted here; the raw image reference and the native object remain.
	 */
	public void deviceLost() {
		delGLRes();
	}

	@SuppressWarnings("deprecation")
	public void finalize() throws Throwable {
		m_rawImgObj = null;
		objFree();

		super.finalize();
	}

	///////////////////////////////////////////////////////////////////

	private RawImage m_rawImgObj;

	private int m_nLayerType;

	private String m_layerName;

	private Rect mshownImgRect;

	/**
	 * Holds the nine values from Matrix.getValues in row-major order.
	 */
	private final float[] mBuf3X3Matrix = new float[9];

	// the associated nativeGLIVLayer obj pointer
	private long m_nativeLayerObj;

	/**
	 * By default the matrices are left unchanged and no rectangle is reported.
	 */
	public Rect calcMatrixRectForRender(Matrix matrix, Matrix matrix1,
			RawImage imgRef) {
		return null;
	}

	private native void rawImgChanged(int nLayerType, RawImage rawImg);

	private native void updateTexture(RawImage rawImg, int[] cropRect);

	private native void delGLRes();

	private native void objFree();
}
