/*
 * A background-type layer whose render hook resets the scale matrix to identity and reports no
 * shown rectangle; it also stores a viewport width and height.
 */
package arcsoft.aisg.selfextui;

import android.graphics.Matrix;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;

class BackgroundLayer extends GLIVLayer {	
	public BackgroundLayer() {
		super(GLIVLayer.BACKGROUND_LAYER_TYPE);
	}
	
	@Override
	public Rect calcMatrixRectForRender(Matrix matrix, Matrix matrix1,
			RawImage imgRef) {
		// Because renderPrepare reads matrixScale right after this hook, resetting here makes this
		// layer record an identity matrix.
		matrix.reset();
		return null;
	}
	

	public void setVPSize(int vpW, int vpH) {
		m_nVPWidth = vpW;
		m_nVPHeight = vpH;
	}
	
	/////////////////////////////////////////////////
	
	private int m_nVPHeight = 0;
	private int m_nVPWidth = 0;
}
