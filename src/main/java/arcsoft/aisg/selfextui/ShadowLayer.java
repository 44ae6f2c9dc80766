package arcsoft.aisg.selfextui;

import android.graphics.Matrix;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;

/**
 * The shadow drawn around the image; the margin says how far it reaches past each image edge.
 */
class ShadowLayer extends GLIVLayer {
	public ShadowLayer() {
		super(GLIVLayer.SHADOW_LAYER_TYPE);
	}

	public void setMargin(int nLeft, int nTop, int nRight, int nBottom) {
		m_margin.set(nLeft, nTop, nRight, nBottom);
	}

	public Rect getMargin() {
		return m_margin;
	}

	@Override
	public Rect calcMatrixRectForRender(Matrix matrix, Matrix matrix1,
			RawImage imgRef) {
		// Same transform as the base map; the shown rect is the image grown by the margin.
		matrix.postConcat(matrix1);
		if (imgRef == null)
			return null;

		return new Rect(-m_margin.left, -m_margin.top,
				imgRef.imageWidth() + m_margin.right, imgRef.imageHeight() + m_margin.bottom);
	}

	/////////////////////////////////////////////////

	private final Rect m_margin = new Rect();
}
