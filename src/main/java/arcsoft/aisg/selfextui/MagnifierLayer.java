package arcsoft.aisg.selfextui;

import android.graphics.PointF;
import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;

/**
 * The round lens shown while a key point is dragged. The source pivot is the view point under
 * the finger; the lens is drawn at the destination centre, in the top-left corner of the view,
 * or in the top-right corner when the finger is under the top-left one.
 */
class MagnifierLayer extends GLIVLayer {
	public MagnifierLayer(int nRadius) {
		super(GLIVLayer.MAGNIFIER_LAYER_TYPE);
		m_nRadius = nRadius;
	}

	/**
	 * The mask gives the lens shape, the other image its frame.
	 */
	public void setMagnifierRes(RawImage maskRawImg, RawImage magRawImg) {
		m_maskRawImg = maskRawImg;
		setRawImg(magRawImg);
	}

	public RawImage getMaskRawImg() {
		return m_maskRawImg;
	}

	public int getRadius() {
		return m_nRadius;
	}

	public void setSrcPivot(float x, float y, int nCtrlW, int nCtrlH) {
		if (m_srcPivot == null)
			m_srcPivot = new PointF();
		m_srcPivot.set(x, y);

		float fDiameter = m_nRadius * 2f;
		float fCenterX = m_nRadius;
		float fCenterY = m_nRadius;
		if (x <= fDiameter && y <= fDiameter)
			fCenterX = nCtrlW - m_nRadius;

		if (m_dstCenter == null)
			m_dstCenter = new PointF();
		m_dstCenter.set(fCenterX, fCenterY);
	}

	public PointF getSrcPivot() {
		return m_srcPivot;
	}

	public PointF getDstCenter() {
		return m_dstCenter;
	}

	/**
	 * The view area the lens covers; empty before a pivot is set.
	 */
	public void getRefreshRect(Rect outRect) {
		if (m_dstCenter == null) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		outRect.set((int) Math.floor(m_dstCenter.x - m_nRadius) - 1, (int) Math.floor(m_dstCenter.y - m_nRadius) - 1,
				(int) Math.ceil(m_dstCenter.x + m_nRadius) + 1, (int) Math.ceil(m_dstCenter.y + m_nRadius) + 1);
	}

	@Override
	public void cleanLayer() {
		m_srcPivot = null;
		m_dstCenter = null;
		m_maskRawImg = null;
		super.cleanLayer();
	}

	/////////////////////////////////////////////////

	private final int m_nRadius;
	private RawImage m_maskRawImg;
	private PointF m_srcPivot;
	private PointF m_dstCenter;
}
