/*
 * A base-map layer whose render hook appends the translation matrix to the scale matrix. It passes
 * shared textures to native code one block at a time. It also keeps a copy-composite flag and a
 * block dimension in fields.
 */
package arcsoft.aisg.selfextui;

import android.graphics.Matrix;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;

class BaseMapLayer extends GLIVLayer {
	public BaseMapLayer()
	{
		super(GLIVLayer.BASEMAP_LAYER_TYPE);
		m_bNativeCopyComposite = false;
		m_jniRetShareTexId = 0;
	}

	public void setIfCopyCompositeBaseMap(boolean isCopy)
	{		
		m_bNativeCopyComposite = isCopy;
	}

	public void setBlockDimension(int dim)
	{
		m_nNativeBlockDim = dim;
	}
	
	/**
	 * Returns curTexId when native setShareTex returns false or isFinal is true, and 0 otherwise;
	 * for example, a non-final block that native accepts gives 0.
	 */
	public int swapSharedTexture(int curTexId, int curBlkIdx, boolean isFinal)
	{
		m_jniRetShareTexId = 0;
		
		if (!setShareTex(curTexId, curBlkIdx, isFinal)
			|| isFinal)
			m_jniRetShareTexId = curTexId;
		
		return m_jniRetShareTexId;
	}
	
	////////////////////////////////////////////////////////

	@Override
	public Rect calcMatrixRectForRender(Matrix matrix, Matrix matrix1,
			RawImage imgRef) {
		// postConcat applies matrix1 after the existing transform, so the result scales first and
		// then translates.
		matrix.postConcat(matrix1);
		
		return null;
	}
	
	////////////////////////////////////////////

	private boolean m_bNativeCopyComposite;
	private int m_nNativeBlockDim;
	private int m_jniRetShareTexId;
	
	private native boolean setShareTex(int curTexId, int curBlkIdx,
			boolean isFinal);
}
